package com.obnenor.mobile

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.auth.AuthManager
import app.locationhistory.MapFragment
import app.ui.dialogs.PinChangeDialog
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.ui.home.HomeActivity
import com.obnenor.mobile.ui.login.LoginActivity
import com.obnenor.mobile.ui.splash.FirstActivity
import login.sso.LoginSsoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.auth0.HostedLoginStandIn
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** Home after signing in: the tabs of a manager and of a carrier, and the screen of each tab. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start(8089)
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
    }

    @After
    fun stop() {
        server.stop()
        AuthManager.hostedLogin = null
    }

    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not reached")
    }

    /** Signs in as [email] from the program's start and opens Home. */
    private fun home(email: String): HomeActivity {
        AuthManager.hostedLogin = HostedLoginStandIn(email)
        val splash = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val sso = login.supportFragmentManager.findFragmentByTag("LoginSsoFragment") as LoginSsoFragment
        sso.binding!!.rbQA.performClick()
        sso.binding!!.ssoLogin.performClick()
        waitUntil { login.supportFragmentManager.findFragmentByTag("DialogChangePin") != null }
        val pin = login.supportFragmentManager.findFragmentByTag("DialogChangePin") as PinChangeDialog
        pin.binding!!.pinViewNew.setText("1234")
        pin.binding!!.btnRight.performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun shown(home: HomeActivity, tag: String) = home.supportFragmentManager.findFragmentByTag(tag)!!.isVisible

    @Test
    fun managerGetsTheTeamMap() {
        val home = home("manager@example.com")
        val navigation = home.binding.bottomNavigation
        assertEquals(R.id.map, navigation.selectedItemId)
        assertNull(navigation.menu.findItem(R.id.locations))
        assertTrue(shown(home, "MapFragment"))
        val map = (home.supportFragmentManager.findFragmentByTag("MapFragment") as MapFragment).binding!!
        listOf(map.checkInView, map.btnSOS, map.managerTeamView).forEach { assertTrue(it.isShown) }
        // Home's resume starts the tracking service for the first location.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(generateSequence { app.nextStartedService }.any {
            it.component?.className == LocationTrackingForegroundService::class.java.name && it.action == "ACTION_REQUEST_FIRST_LOCATION"
        })
    }

    @Test
    fun carrierGetsMyLocationsAndEachTabItsScreen() {
        val home = home("carrier@example.com")
        val navigation = home.binding.bottomNavigation
        assertEquals(R.id.locations, navigation.selectedItemId)
        assertNull(navigation.menu.findItem(R.id.map))
        val map = (home.supportFragmentManager.findFragmentByTag("MapFragment") as MapFragment).binding!!
        listOf(map.checkInView, map.btnSOS, map.routeInfoView).forEach { assertTrue(it.isShown) }
        navigation.selectedItemId = R.id.contacts
        ShadowLooper.idleMainLooper()
        assertTrue(shown(home, "ContactsFragment"))
        navigation.selectedItemId = R.id.settings
        ShadowLooper.idleMainLooper()
        assertTrue(shown(home, "SettingsFragment"))
        assertTrue(!shown(home, "ContactsFragment"))
    }
}
