package com.obnenor.mobile

import android.net.ConnectivityManager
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

    protected fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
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

    companion object {
        @BeforeClass @JvmStatic
        fun device() {
            // A device has a default handler for uncaught exceptions; without one Crashlytics'
            // handler ends the test JVM when a background task of an earlier test's app fails.
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: $e") }
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStandIn())
        }
    }
}
