package com.obnenor.mobile

import android.os.SystemClock
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.locationhistory.MapFragment
import com.google.android.gms.maps.model.LatLng
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.maps.MapsStandIn
import stubs.maps.StandInMap
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit

/** My locations on the map stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapTest : AppTest() {
    private val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
    private lateinit var fragment: MapFragment

    /** A report of the carrier's device that the stub server stores with its time. */
    private fun report(lat: Double, lng: Double, time: OffsetDateTime, sos: Boolean = false) {
        val connection = URL(server!!.url + "device-report").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer carrier@example.com")
        connection.outputStream.write("""{"imei":"map-device","latitude":$lat,"longitude":$lng,"gpsTime":"$time","sendTime":"$time","sos":$sos,"batteryLevel":80,"gpsAccuracy":5}""".toByteArray())
        connection.inputStream.readBytes()
    }

    /** The carrier signs in with three reports of today on the server, the newest two in SOS. */
    private fun myLocations(): StandInMap {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // the device's clock shows today
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "map-device")
        server = StubServer.start(8089)
        report(45.80, 15.96, now.minusSeconds(30))
        report(45.81, 15.97, now.minusSeconds(20), sos = true)
        report(45.82, 15.98, now.minusSeconds(10), sos = true)
        fragment = mapScreen()
        waitUntil { fragment.map != null }
        return MapsStandIn.of(fragment.map!!).also { map -> waitUntil { map.markers.size == 3 } }
    }

    private fun color(res: Int) = ContextCompat.getColor(home, res)

    @Test
    fun todaysLocationsAreDrawnAsRouteWithTheCameraFitted() {
        val map = myLocations()
        assertEquals(listOf(LatLng(45.82, 15.98), LatLng(45.81, 15.97), LatLng(45.80, 15.96)), map.markers.map { it.position })
        assertEquals(listOf(0, 1, 2), map.markers.map { (it.tag as LocationHistoryRecord).idx })
        assertEquals(listOf(color(R.color.route_info_pin_sos_color), color(R.color.my_locations_route_line_color)), map.polylines.map { it.color })
        waitUntil { map.camera.zoom > 10 }
        assertEquals(45.81, map.camera.target.latitude, 0.001)
    }
}
