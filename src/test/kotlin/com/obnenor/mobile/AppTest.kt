package com.obnenor.mobile

import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.locationhistory.MapFragment
import app.config.AuthConstants
import app.prefs2.AppConfig
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import app.prefs2.SettingsStore
import app.ui.dialogs.SimpleAlertDialog
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.ui.home.HomeActivity
import org.koin.core.context.GlobalContext
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import android.net.NetworkCapabilities
import app.auth.AuthManager
import app.ui.dialogs.PinChangeDialog
import com.obnenor.mobile.ui.login.LoginActivity
import com.obnenor.mobile.ui.splash.FirstActivity
import login.sso.LoginSsoFragment
import org.junit.After
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.auth0.HostedLoginStandIn
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.maps.MapsStandIn
import stubs.server.StubServer
import java.security.Security
import java.util.concurrent.TimeUnit

/**
 * Base of the tests that start the real app: the device's keystore stand-in, uncaught-exception
 * handler and Wi-Fi, the stub server when a test starts one, and a fresh Koin per test.
 */
abstract class AppTest {
    protected var server: StubServer? = null

    @After
    fun stopApp() {
        server?.stop()
        AuthManager.hostedLogin = null
        stopKoin()
    }

    protected fun online() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
    }

    /** Runs the main looper until [condition] holds, for up to 30 s of the machine's time however loaded it is. */
    protected fun waitUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30)
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not reached")
    }

    /** Starts the app with no session: the splash screen, then the login screen. */
    protected fun loginActivity(): LoginActivity {
        online()
        val splash = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    /** Starts the app with no session and taps SSO on the QA endpoint as [email]. */
    protected fun loginScreen(email: String): LoginActivity {
        AuthManager.hostedLogin = HostedLoginStandIn(email)
        val login = loginActivity()
        val sso = login.supportFragmentManager.findFragmentByTag("LoginSsoFragment") as LoginSsoFragment
        sso.binding!!.rbQA.performClick()
        sso.binding!!.ssoLogin.performClick()
        return login
    }

    /** Signs in as [email] with PIN 1234; the login screen has then started Home. */
    protected fun signIn(email: String): LoginActivity {
        val login = loginScreen(email)
        waitUntil { login.supportFragmentManager.findFragmentByTag("DialogChangePin") != null }
        val pin = login.supportFragmentManager.findFragmentByTag("DialogChangePin") as PinChangeDialog
        pin.binding!!.pinViewNew.setText("1234")
        pin.binding!!.btnRight.performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return login
    }

    protected lateinit var controller: ActivityController<HomeActivity>
    protected val home get() = controller.get()
    protected lateinit var service: LocationTrackingForegroundService

    /** Signs in as the carrier, with the tracking service bound, and returns the map screen. */
    protected fun mapScreen(email: String = "carrier@example.com"): MapFragment {
        if (server == null) server = StubServer.start(8089)
        val login = signIn(email)
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(LocationManager::class.java)!!
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.8; longitude = 15.97; accuracy = 5f; time = System.currentTimeMillis()
        })
        service = Robolectric.buildService(LocationTrackingForegroundService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, LocationTrackingForegroundService::class.java), service.onBind(Intent()))
        controller = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper()
        return home.supportFragmentManager.findFragmentByTag("MapFragment") as MapFragment
    }

    protected fun serverHistory(email: String = "carrier@example.com"): String {
        val connection = URL(server!!.url + "location-history").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $email")
        return connection.inputStream.bufferedReader().readText()
    }

    /** [email]'s device posts the report [json] to the stub server. */
    protected fun serverReport(email: String, json: String) {
        val connection = URL(server!!.url + "device-report").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $email")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        connection.inputStream.readBytes()
    }

    /** Lets work already under way (reports, loads) finish: a second of the main looper and the background threads. */
    protected fun settle() = repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }

    protected fun dialog(tag: String) = home.supportFragmentManager.findFragmentByTag(tag)

    protected fun message(): String {
        waitUntil { dialog("SimpleAlertDialog") != null }
        val text = (dialog("SimpleAlertDialog") as SimpleAlertDialog).requireView().requireViewById<TextView>(R.id.tvDialogDescription).text.toString()
        (dialog("SimpleAlertDialog") as SimpleAlertDialog).dismissNow()
        return text
    }

    /** [list] laid out on a tall screen, so each of its rows is a child view. */
    protected fun rows(list: RecyclerView): RecyclerView {
        ShadowLooper.idleMainLooper()
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return list
    }

    protected val prefs get() = GlobalContext.get().get<AppConfig>() as SettingsStore
    protected val appSettings get() = GlobalContext.get().get<AuthConstants>() as AppSettingsRepository

    companion object {
        @BeforeClass @JvmStatic
        fun device() {
            // A device has a default handler for uncaught exceptions; without one Crashlytics'
            // handler ends the test JVM when a background task of an earlier test's app fails.
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: $e") }
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStandIn())
            MapsStandIn.install()
        }
    }
}
