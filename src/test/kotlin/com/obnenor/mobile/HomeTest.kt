/*
 * Tests of the home screen after signing in, for a manager and for a carrier. home() starts the
 * stub server, signs in and builds HomeActivity from the intent the login screen started. The
 * manager lands on the map tab with no locations item, and the carrier lands on locations with no
 * map item. Both roles render MapFragment. onScreen() checks that controls lie inside the window
 * while the bottom panel stays at its collapsed height.
 */
package com.obnenor.mobile

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.locationhistory.MapFragment
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** Home after signing in: the tabs of a manager and of a carrier, and the screen of each tab. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    /**
     * The server is kept in the inherited field so later steps in the test can use it.
     */
    private fun home(email: String): HomeActivity {
        server = StubServer.start(8089)
        val login = signIn(email)
        // nextStartedActivity consumes the intent that signIn left on the login activity's shadow,
        // and the home activity is built from that intent.
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /**
     * The !! throws if no fragment with that tag was added. isVisible is false for a hidden
     * fragment, so a tab switch flips it.
     */
    private fun shown(home: HomeActivity, tag: String) = home.supportFragmentManager.findFragmentByTag(tag)!!.isVisible

    /** Each control is shown inside the window; the bottom panel keeps its collapsed height, so the map stays uncovered. */
    private fun onScreen(panel: View, collapsedHeight: Int, vararg controls: View) {
        // Idling runs pending layout passes, so sizes and visible rects are current before they
        // are checked.
        ShadowLooper.idleMainLooper()
        (controls.toList() + panel).forEach { assertTrue(it.isShown && it.getGlobalVisibleRect(Rect())) }
        // Equal height means the panel has not expanded over the map.
        assertEquals(collapsedHeight, panel.height)
    }

    @Test
    fun managerGetsTheTeamMap() {
        val home = home("manager@example.com")
        val navigation = home.binding.bottomNavigation
        assertEquals(R.id.map, navigation.selectedItemId)
        assertNull(navigation.menu.findItem(R.id.locations))
        assertTrue(shown(home, "MapFragment"))
        val map = (home.supportFragmentManager.findFragmentByTag("MapFragment") as MapFragment).binding!!
        onScreen(map.managerTeamView, map.managerTeamView.collapsedHeight, map.checkInView, map.btnSOS)
        // Home's resume starts the tracking service for the first location.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // generateSequence stops when no started service is left, and any() stops at the first
        // intent that targets the tracking service with the first-location action.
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
        onScreen(map.routeInfoView, map.routeInfoView.collapsedHeight, map.checkInView, map.btnSOS)
        // The check-in dropdown opens upwards, above the panel.
        map.checkInView.requireViewById<View>(R.id.btnCheckIn).performClick()
        onScreen(map.routeInfoView, map.routeInfoView.collapsedHeight,
            map.checkInView.requireViewById(R.id.tvLogMyLocation), map.checkInView.requireViewById(R.id.tvTimedCheckIn))
        // Each tab switch needs a looper idle so the fragment transaction runs. After the switch
        // to settings, the contacts fragment must no longer be visible.
        navigation.selectedItemId = R.id.contacts
        ShadowLooper.idleMainLooper()
        assertTrue(shown(home, "ContactsFragment"))
        navigation.selectedItemId = R.id.settings
        ShadowLooper.idleMainLooper()
        assertTrue(shown(home, "SettingsFragment"))
        assertTrue(!shown(home, "ContactsFragment"))
    }

    @Test
    fun warningPopupAsksForTheMissingPermissionsAfterTheFirstLaunch() {
        val first = home("carrier@example.com")
        // On the first launch after signing in, the popup stays hidden.
        assertTrue(!first.binding.warningPopup.isShown)
        // A second HomeActivity without an intent counts as a later launch. The popup appears
        // asynchronously, hence the wait.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { home.binding.warningPopup.isShown }
        val text = home.binding.warningPopup.requireViewById<TextView>(R.id.tvWarningText).text.toString()
        assertEquals(home.getString(R.string.permissions_generic_popup), text)
        val popup = home.binding.warningPopup
        // A down and an up at the same point ten milliseconds apart form a tap, which must dismiss
        // the popup.
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10f, 10f, 0))
        ShadowLooper.idleMainLooper()
        assertTrue(!popup.isShown)
        // Back is disabled on Home.
        home.onBackPressed()
        assertTrue(!home.isFinishing)
    }
}
