/*
 * Tests of the carrier's own locations on the map: today's route, a day picked in the calendar,
 * the route panel and the zoom. DeviceGeocoder replaces Geocoder so that every lookup returns a
 * one-address list, and ManagerTest reuses it. The @Before and @After hooks switch activity
 * display contexts on and off for each test. myLocations() sets the device id, starts the server
 * and posts three reports from the last thirty seconds. It then opens the map and waits for three
 * route markers, with route leaving out fragment.lastMarker.
 */
package com.obnenor.mobile

import android.content.Context
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.widget.CalendarView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.locationhistory.MapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import stubs.maps.CameraMove
import stubs.maps.MapsStandIn
import stubs.maps.StandInMap
import stubs.server.StubServer
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.TimeUnit

/** My locations on the map stand-in: today's route, another day from the calendar, the route panel, the zoom. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapTest.DeviceGeocoder::class])
class MapTest : AppTest() {
    /** The device's geocoder backend: every point is at one street address. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        /**
         * The empty constructor body makes new Geocoder instances do nothing. getFromLocation
         * ignores its coordinates and maxResults and always returns one address.
         */
        @Implementation fun __constructor__(context: Context) {}
        @Implementation fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) =
            listOf(Address(Locale.US).apply { setAddressLine(0, "1 Ilica, Zagreb") })
    }

    /** Activities get display contexts, as on a device: the map fits the records to the screen's size. */
    @Before fun displayContexts() { System.setProperty("robolectric.createActivityContexts", "true") }
    /**
     * The property is cleared after each test so later test classes run without display contexts.
     */
    @After fun appContexts() { System.clearProperty("robolectric.createActivityContexts") }

    /**
     * Truncated to whole seconds, so the time written into the report JSON has no fraction. It is
     * fixed once per test instance, so every report uses the same base.
     */
    private val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
    /**
     * Set only by myLocations(). Reading route before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: MapFragment

    /** A report of the carrier's device that the stub server stores with its time. */
    private fun report(lat: Double, lng: Double, time: OffsetDateTime, sos: Boolean = false) = serverReport("carrier@example.com",
        """{"imei":"map-device","latitude":$lat,"longitude":$lng,"gpsTime":"$time","sendTime":"$time","sos":$sos,"batteryLevel":80,"gpsAccuracy":5}""")

    /** The carrier signs in with three reports of today on the server, the newest two in SOS. */
    /** The route's markers, without the device's own location marker (it shows once the tracking service reports). */
    private val StandInMap.route get() = markers.filter { it != fragment.lastMarker }

    private fun myLocations(): StandInMap {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // the device's clock shows today
        // ANDROID_ID is set to the imei used in report(), so the reports belong to this device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "map-device")
        server = StubServer.start(8089)
        // The reports are thirty, twenty and ten seconds old, and only the two newest are SOS.
        report(45.80, 15.96, now.minusSeconds(30))
        report(45.81, 15.97, now.minusSeconds(20), sos = true)
        report(45.82, 15.98, now.minusSeconds(10), sos = true)
        fragment = mapScreen()
        waitUntil { fragment.map != null }
        // The wait for three route markers means today's three reports are all drawn.
        return MapsStandIn.of(fragment.map!!).also { map -> waitUntil { map.route.size == 3 } }
    }

    /**
     * Colors are resolved through the home activity's context, the same resources the map uses.
     */
    private fun color(res: Int) = ContextCompat.getColor(home, res)

    @Test
    fun todaysLocationsAreDrawnAsRouteWithTheCameraFitted() {
        val map = myLocations()
        // Positions are compared as a set, so marker order is ignored.
        assertEquals(setOf(LatLng(45.82, 15.98), LatLng(45.81, 15.97), LatLng(45.80, 15.96)), map.route.map { it.position }.toSet())
        // The expected order is the SOS-colored polyline first, then the normal route line.
        assertEquals(listOf(color(R.color.route_info_pin_sos_color), color(R.color.my_locations_route_line_color)), map.polylines.map { it.color })
        // The fit runs asynchronously. Once zoomed past 10, the camera centre lies within 0.001 of
        // 45.81, the middle of the three latitudes.
        waitUntil { map.camera.zoom > 10 }
        assertEquals(45.81, map.camera.target.latitude, 0.001)
    }

    @Test
    fun calendarLoadsAnEarlierDayAndAnEmptyDay() {
        val map = myLocations()
        // Yesterday's two reports are added after the screen opened, so only picking that day
        // loads them.
        report(45.70, 15.90, now.minusDays(1).minusSeconds(20))
        report(45.71, 15.91, now.minusDays(1).minusSeconds(10))
        // pick() opens the calendar and checks that maxDate is not in the future. It reaches the
        // OnDateChangeListener through reflection and calls it with a zero-based month, hence
        // monthValue minus one.
        fun pick(daysAgo: Long) {
            fragment.binding!!.btnOpenCalendar.performClick()
            waitUntil { dialog("LocationsCalendarDialog")?.view != null }
            val calendar = dialog("LocationsCalendarDialog")!!.requireView().requireViewById<CalendarView>(R.id.calendar)
            assertTrue(calendar.maxDate <= System.currentTimeMillis())
            val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(calendar)
            val listener = delegate.javaClass.getDeclaredField("mOnDateChangeListener").apply { isAccessible = true }.get(delegate)
            val day = now.minusDays(daysAgo)
            (listener as CalendarView.OnDateChangeListener).onSelectedDayChange(calendar, day.year, day.monthValue - 1, day.dayOfMonth)
        }
        pick(1)
        // Yesterday's day gives two markers and one polyline whose points run newest first. The
        // route panel must list the same two records.
        waitUntil { map.route.map { it.position.latitude }.sorted() == listOf(45.70, 45.71) }
        assertEquals(listOf(listOf(LatLng(45.71, 15.91), LatLng(45.70, 15.90))), map.polylines.map { it.points })
        assertEquals(2, fragment.binding!!.routeInfoView.routeAdapter.itemCount)
        // Two days ago has no reports: markers and lines are cleared, and no error dialog is
        // shown.
        pick(2)
        waitUntil { map.route.isEmpty() && map.polylines.isEmpty() }
        assertNull(dialog("SimpleAlertDialog"))
    }

    @Test
    fun routePanelRowTapShowsTheMarkersAddress() {
        val map = myLocations()
        val panel = fragment.binding!!.routeInfoView
        // Every event has time 0. Dragging from y 500 up to 0 expands the route panel.
        fun touch(action: Int, y: Float) = panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 500f)
        touch(MotionEvent.ACTION_MOVE, 0f)
        touch(MotionEvent.ACTION_UP, 0f)
        // Opening the panel asks the tracking service for a fresh location: the device's report joins the list first.
        waitUntil { panel.routeAdapter.itemCount == 4 }
        val rows = panel.binding.rvRouteList as RecyclerView
        // Laying out 320 by 500 makes all four rows exist as children.
        rows.measure(0, 0); rows.layout(0, 0, 320, 500)
        assertEquals(4, rows.childCount)
        // Row 2 holds an SOS report, so its time is shown in the SOS color, and its marker is the
        // one at 45.81 checked below.
        val row = rows.getChildAt(2)
        assertEquals(color(R.color.route_info_pin_sos_color), row.requireViewById<TextView>(R.id.tvRouteTime).currentTextColor)
        val camera = map.camera.target
        // The fitted camera is below the showDots zoom, so the dots (all but the initials) are hidden.
        fun dots() = map.route.drop(1).map { (map.icon(it) as Bitmap).width }
        val hidden = dots()
        row.performClick()
        // The info window opens on that row's marker and shows the address from DeviceGeocoder.
        waitUntil { map.infoWindow != null }
        assertEquals(hidden, dots())
        assertEquals(LatLng(45.81, 15.97), (map.infoWindowShape!!.model as Marker).position)
        assertEquals("1 Ilica, Zagreb", map.infoWindow!!.requireViewById<TextView>(R.id.tvLocationAddress).text.toString())
        // The row asks for the address without moving the camera.
        assertEquals(camera, map.camera.target)
    }

    /**
     * Native graphics give bitmaps real pixels, so getPixel and the widths below carry meaning.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun zoomIsStoredInitialsAndDotsShowFromShowDotsAndMyLocationFitsTheRecords() {
        val map = myLocations()
        waitUntil { map.camera.zoom > 10 }
        val fitted = map.camera
        // A gesture zoom to 16 must be stored as the view model's zoom level after a second.
        map.move(CameraMove("zoomTo", listOf(16f)), GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(16f, fragment.viewModel.zoomLevel)
        // At zoom 16, route[0] shows the wider initials icon and route[2] a dot more than one
        // pixel wide. The dot's centre pixel must have the expected color.
        val (initials, dot) = map.icon(map.route[0]) as Bitmap to map.icon(map.route[2]) as Bitmap
        assertTrue(initials.width > dot.width && dot.width > 1)
        assertEquals(0xFF1A5CA8.toInt(), dot.getPixel(dot.width / 2, dot.height / 2))
        // My-location fits the records again: the latitude returns to the fitted one and the zoom
        // drops below 16.
        fragment.binding!!.btnMyLocation.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(fitted.target.latitude, map.camera.target.latitude, 0.001)
        assertTrue(map.camera.zoom < 16f)
    }
}
