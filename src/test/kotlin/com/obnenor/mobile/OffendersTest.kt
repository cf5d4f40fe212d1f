/*
 * Drives the map screen under Robolectric, signed in as a manager, and checks four things. The map
 * type dialog's buttons change the map's type and traffic layer. The offender layer adds markers
 * tagged with PredatorsListItem and removes them again. Tapping such a marker opens the details
 * dialog with a photo. The address search fills and clears its result list and moves the camera.
 * Each test first calls map(), which sets the fragment field and wraps the fragment's map in a
 * StandInMap whose markers and camera the assertions read. mapTypeDialog and results dereference
 * that field, so they only work after map().
 */
package com.obnenor.mobile

import android.view.View
import android.widget.TextView
import app.ui.dialogs.PredatorDetailsDialog
import com.obnenor.mobile.data.network.response.PredatorsListItem
import app.locationhistory.MapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.maps.MapsStandIn
import stubs.places.PlacesStandIn
import stubs.maps.StandInMap
import java.util.concurrent.TimeUnit

/** The map type dialog and its layers, the offenders near the map centre, and the address search. */
@RunWith(RobolectricTestRunner::class)
class OffendersTest : AppTest() {
    /**
     * Set only by map(); every helper below reads its binding or map, so map() must run first in
     * each test.
     */
    private lateinit var fragment: MapFragment

    private fun map(): StandInMap {
        fragment = mapScreen("manager@example.com")
        // The GoogleMap is attached after the screen is built, so this polls until it is set; the
        // !! on the next line then cannot fail.
        waitUntil { fragment.map != null }
        return MapsStandIn.of(fragment.map!!)
    }

    /** Opens the map type dialog and taps [button]. */
    private fun mapTypeDialog(button: Int) {
        // Idling once commits the dialog fragment, so dialog() can find it by its tag.
        fragment.binding!!.btnOpenMapTypeDialog.performClick()
        ShadowLooper.idleMainLooper()
        dialog("MapTypeDialog")!!.requireView().requireViewById<View>(button).performClick()
        // The one-second idle also runs work posted with a delay after the tap, such as the dialog
        // closing and the map being updated.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    @Test
    fun mapTypeAndLayersReachTheMap() {
        val map = map()
        mapTypeDialog(R.id.btnMapSatellite)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        mapTypeDialog(R.id.btnTraffic)
        assertTrue(map.trafficEnabled)
    }

    @Test
    fun offendersNearTheCentreShowWithTheLayerAboveTheZoomThreshold() {
        val map = map()
        mapTypeDialog(R.id.btnPredator)
        // The toggle's own load, around the dialog's centre, lands before the camera moves.
        waitUntil { fragment.carrierViewModel.selectedLatLng != null }
        // The zoom threshold comes from the app settings; the camera goes one step above it. For
        // example, a threshold of 12 gives zoom 13.
        val showPredators = appSettings.getSettings().zoom.showPredators
        fun at(zoom: Float) {
            // Each camera move is followed by an idle so that the map's camera listeners run and
            // start the offender load for the new view.
            fragment.map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.79, -89.647), zoom))
            ShadowLooper.idleMainLooper()
        }
        at(showPredators + 1)
        // Waits for exactly two markers tagged with PredatorsListItem; markers with other tags,
        // such as a search marker, are not counted.
        waitUntil { map.markers.count { it.tag is com.obnenor.mobile.data.network.response.PredatorsListItem } == 2 }
        // Lets loads still under way finish first, so that a late result cannot add markers after
        // the toggle below has cleared them and leave the last wait hanging.
        settle()
        // The layer turned off clears them.
        mapTypeDialog(R.id.btnPredator)
        waitUntil { map.markers.none { it.tag is com.obnenor.mobile.data.network.response.PredatorsListItem } }
    }

    @Test
    fun anOffenderTapOpensItsDetailsWithThePhoto() {
        val map = map()
        mapTypeDialog(R.id.btnPredator)
        waitUntil { fragment.carrierViewModel.selectedLatLng != null }
        fragment.map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.79, -89.647), 15f))
        waitUntil { map.markers.count { it.tag is PredatorsListItem } == 2 }
        // The marker is picked by its offenderId, so the dialog shows that offender rather than
        // whichever marker happens to be first in the list.
        map.clickMarker(map.markers.first { (it.tag as PredatorsListItem).offenderId == "OFF-1002" })
        // Picasso batches its results on its own thread by the clock, so the clock moves on.
        waitUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); dialog("PredatorDetailsDialog") != null }
        val details = dialog("PredatorDetailsDialog") as PredatorDetailsDialog
        assertEquals("Jane Sample", details.requireView().requireViewById<TextView>(R.id.tvPredatorName).text.toString())
        // A non-null photo shows that the image load finished and reached the dialog, which is why
        // the wait above keeps advancing the clock.
        assertTrue(details.photo != null)
        details.requireDialog().cancel()
        ShadowLooper.idleMainLooper()
        // Cancelling the details dialog, followed by an idle, clears the view model's
        // selectedPredator.
        assertEquals(null, fragment.carrierViewModel.selectedPredator)
    }

    /** The map's search results as the rows show them. */
    private fun results(): List<String> {
        // Only the row views currently attached count, because childCount covers laid-out
        // children; each row's address is read from tvPlaceAddress.
        val list = rows(fragment.binding!!.rvSearchResults)
        return (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.tvPlaceAddress).text.toString() }
    }

    @Test
    fun addressSearchListsMatchingPlacesAndMovesTheMapToThePickedOne() {
        PlacesStandIn.install()
        val map = map()
        val search = fragment.binding!!.etAddressSearch
        search.setText("madison")
        waitUntil { results() == listOf("500 E Madison St, Springfield, IL") }
        search.setText("washington park")
        // A second query replaces the list instead of adding to it; only the new place's row
        // remains.
        waitUntil { results() == listOf("1500 Chatham Rd, Springfield, IL") }
        fragment.binding!!.rvSearchResults.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        // A picked result moves the camera to its position at the settings' default zoom and puts
        // searchMarker on the same point.
        val zoom = appSettings.getSettings().zoom.default
        assertEquals(LatLng(39.7867, -89.6731), map.camera.target)
        assertEquals(zoom, map.camera.zoom)
        assertEquals(LatLng(39.7867, -89.6731), fragment.searchMarker!!.position)
        // A blank query clears the list.
        search.setText(" ")
        waitUntil { results().isEmpty() }
    }
}
