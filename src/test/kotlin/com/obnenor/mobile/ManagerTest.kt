/*
 * Tests of the manager's live map: the team panel, its name and group filters, carrier details,
 * alert zones and map pins. report() posts a location to the stub server before the screen opens,
 * using the email as imei, so the team panel is filled from those reports. ownersTeam() signs in
 * as owner after two reports and waits for two carriers, and most tests start from it. Map state
 * is read through MapsStandIn.of. The class uses MapTest.DeviceGeocoder, so reverse geocoding
 * returns one fixed address.
 */
package com.obnenor.mobile

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.prefs2.PreferenceKey
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import stubs.maps.MapsStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** The manager's live map: the team's latest locations, the team panel, carrier details, alert zones. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapTest.DeviceGeocoder::class])
class ManagerTest : AppTest() {
    /** [email]'s device reports a location to the stub server. */
    private fun report(email: String, latitude: Double, longitude: Double) =
        serverReport(email, """{"imei":"$email","latitude":$latitude,"longitude":$longitude,"batteryLevel":80}""")

    /**
     * Two accounts report, but a manager sees only one carrier. The owner's report is left out
     * because only carriers sharing a group with the manager are listed.
     */
    @Test
    fun teamPanelListsTheCarriersSharingAGroup() {
        server = StubServer.start(8089)
        report("carrier@example.com", 39.8, -89.65)
        report("owner@example.com", 39.81, -89.64)
        val team = mapScreen("manager@example.com").binding!!.teamView
        waitUntil { team.carrierAdapter.carriers.isNotEmpty() }
        assertEquals(listOf("Casey Carrier"), team.carrierAdapter.carriers.map { it.carrierName })
    }

    /** The owner sees every carrier with a location: Casey (North Team) and Morgan (North and South Team). */
    private fun ownersTeam(): ManagerTeamView {
        // Both reports go in before the owner signs in, so the panel loads them with the first
        // fetch.
        server = StubServer.start(8089)
        report("carrier@example.com", 39.8, -89.65)
        report("manager@example.com", 39.81, -89.64)
        val team = mapScreen("owner@example.com").binding!!.teamView
        waitUntil { team.carrierAdapter.carriers.size == 2 }
        return team
    }

    /**
     * Reads the adapter's carrier list, not the drawn rows, so no layout is needed.
     */
    private fun names(team: ManagerTeamView) = team.carrierAdapter.carriers.map { it.carrierName }

    @Test
    fun nameFilterNarrowsTheTeam() {
        val team = ownersTeam()
        val filter = team.requireViewById<EditText>(R.id.etCarrierFilter)
        // The lower-case query matches, so the name filter ignores case.
        filter.setText("morg")
        waitUntil { names(team) == listOf("Morgan Manager") }
        // The keyboard's Done clears the filter and is not consumed, so Android's own handling still hides the keyboard.
        val editor = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(filter, "mEditor"), "mInputContentType")
        val onDone = ReflectionHelpers.getField<TextView.OnEditorActionListener>(editor, "onEditorActionListener")
        assertTrue(!onDone.onEditorAction(filter, EditorInfo.IME_ACTION_DONE, null))
        waitUntil { names(team).size == 2 }
    }

    @Test
    fun groupFilterShowsTheChosenGroupAndIsStored() {
        val team = ownersTeam()
        // rows() lays out the group list. The first row's tap changes the list, so it is laid out
        // again before the South Team row is searched.
        val groups = rows(team.requireViewById(R.id.rvGroupList))
        groups.getChildAt(0).performClick()
        rows(groups)
        // text() gathers the labels of each row, so the row is picked by its label and not by its
        // position.
        val south = (0 until groups.childCount).map { groups.getChildAt(it) }.first { it.toString().isNotEmpty() && (it as? ViewGroup)?.let { v -> text(v).contains("South Team") } == true }
        // Choosing South Team alone leaves only the carrier in that group, and the choice is saved
        // in the selected-groups preference.
        south.performClick()
        waitUntil { names(team) == listOf("Morgan Manager") }
        assertTrue(prefs.prefs.getString(PreferenceKey.ManagerSelectedGroups.key, "")!!.contains("South Team"))
    }

    /**
     * Collects the text of every TextView under the group depth first, separated by spaces. Other
     * views add an empty string.
     */
    private fun text(view: ViewGroup): String = (0 until view.childCount).joinToString(" ") {
        when (val child = view.getChildAt(it)) { is TextView -> child.text.toString(); is ViewGroup -> text(child); else -> "" }
    }

    @Test
    fun carrierTapOpensItsDetailsWithCallAndMessage() {
        val team = ownersTeam()
        // Taps the first carrier row, idles so the dialog is added, and throws on !! if no details
        // dialog appeared.
        fun openCasey(): View {
            rows(team.requireViewById(R.id.rvCarrierList)).getChildAt(0).performClick()
            ShadowLooper.idleMainLooper()
            return dialog("CarrierDetailsDialog")!!.requireView()
        }
        var details = openCasey()
        assertEquals("Casey Carrier", details.requireViewById<TextView>(R.id.tvCarrierName).text.toString())
        // The carrier's position reverse-geocoded, before the time.
        waitUntil { details.requireViewById<TextView>(R.id.tvCarrierDateAndTime).text.startsWith("1 Ilica, Zagreb \u2022 ") }
        details.requireViewById<View>(R.id.btnCallCarrier).performClick()
        details.requireViewById<View>(R.id.btnMessageCarrier).performClick()
        ShadowLooper.idleMainLooper()
        // All started activities are drained until none is left, so order does not matter. The
        // list is also the assertion message when the check fails.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.map { it.data.toString() }.toList()
        assertTrue(started.toString(), started.containsAll(listOf("tel:+15550100001", "smsto:+15550100001")))
        // Back returns to the team list with the panel open.
        details.requireViewById<View>(R.id.btnBack).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(dialog("CarrierDetailsDialog"))
        assertEquals(team.expandedHeight, team.layoutParams.height)
        // "Show all locations" loads the carrier's day, draws it and closes the sheet.
        openCasey().requireViewById<View>(R.id.btnShowAllLocations).performClick()
        val fragment = home.supportFragmentManager.findFragmentByTag("MapFragment") as app.locationhistory.MapFragment
        waitUntil { fragment.carrierViewModel.recordsLiveData.value?.data?.isNotEmpty() == true && dialog("CarrierDetailsDialog") == null }
        assertEquals(39.8, fragment.carrierViewModel.recordsLiveData.value!!.data.first().latitude!!, 1e-6)
        // Opened again, the sheet stays open: the day already shown does not close it.
        details = openCasey()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(details.isShown)
    }

    @Test
    fun alertZonesDrawAsCircleAndPolygonAboveTheZoomThreshold() {
        // The manager's map must draw exactly one circle and one polygon once the zones load,
        // because single() throws otherwise.
        val fragment = mapScreen("manager@example.com")
        waitUntil { fragment.map != null }
        val map = MapsStandIn.of(fragment.map!!)
        waitUntil { map.circles.isNotEmpty() && map.polygons.isNotEmpty() }
        // showZones is the zoom threshold from settings. at() moves the camera and calls the
        // registered idle listener directly so the visibility check runs. One level above the
        // threshold shows both zones, and one below hides them.
        val showZones = appSettings.getSettings().zoom.showZones
        fun at(zoom: Float) {
            fragment.map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.8, -89.65), zoom))
            (map.listeners["OnCameraIdleListener"] as GoogleMap.OnCameraIdleListener).onCameraIdle()
            ShadowLooper.idleMainLooper()
        }
        at(showZones + 1)
        assertTrue(map.circles.single().isVisible && map.polygons.single().isVisible)
        at(showZones - 1)
        assertTrue(!map.circles.single().isVisible && !map.polygons.single().isVisible)
    }

    @Test
    fun carrierPinTapOpensItsDetails() {
        // The marker order is not fixed, so the test only asks that the opened dialog names one of
        // the team's carriers.
        val team = ownersTeam()
        val fragment = home.supportFragmentManager.findFragmentByTag("MapFragment") as app.locationhistory.MapFragment
        val map = MapsStandIn.of(fragment.map!!)
        waitUntil { map.markers.size >= 2 }
        map.clickMarker(map.markers.first())
        ShadowLooper.idleMainLooper()
        waitUntil { dialog("CarrierDetailsDialog") != null }
        assertTrue(names(team).contains(dialog("CarrierDetailsDialog")!!.requireView().requireViewById<TextView>(R.id.tvCarrierName).text.toString()))
    }
}
