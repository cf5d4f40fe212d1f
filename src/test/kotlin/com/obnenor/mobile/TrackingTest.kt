/*
 * Drives the location tracking foreground service under Robolectric by starting it with action
 * intents, after feeding GPS fixes through the shadow LocationManager. Results are checked in
 * three places: the stub HTTP server on port 8089, the app's databases and settings taken from
 * Koin's GlobalContext, and Robolectric's shadows of the alarm and notification managers. Most
 * tests start the server and sign in before any fix is pushed or the service is started. Work the
 * service does off the test thread is polled with waitUntil rather than asserted at once.
 */
package com.obnenor.mobile

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.location.LocationManager
import android.location.GnssStatus
import app.alerts.SignalStrengthListener
import app.alerts.TimeTickReceiver
import org.robolectric.shadows.ShadowLooper
import app.locations.db.LocationDao
import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import app.report.HttpConfig
import app.report.LocationReportRepository
import com.obnenor.mobile.location.BootBroadcastReceiver
import com.obnenor.mobile.utils.LocationMonitoringType
import com.obnenor.mobile.data.local.db.my_locations_db.MyLocationsDatabase
import com.obnenor.mobile.location.LocationTrackingForegroundService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** The tracking service of a signed-in user: its notification, and a periodic report sent to the server. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest : AppTest() {
    /**
     * Each call builds a new service instance and delivers one onStartCommand with flags 0 and
     * start id 1, so every call counts as a separate start.
     */
    private fun service(action: String): LocationTrackingForegroundService =
        Robolectric.buildService(LocationTrackingForegroundService::class.java, Intent(action)).create().startCommand(0, 1).get()

    private fun fix(latitude: Double, longitude: Double) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)!!
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 5f; time = System.currentTimeMillis()
        })
    }

    private fun serverHistory(): String {
        val connection = URL(server!!.url + "location-history").openConnection() as HttpURLConnection
        // The stub server reads the bearer email as the account whose history it returns.
        connection.setRequestProperty("Authorization", "Bearer manager@example.com")
        // Returns the raw body, so tests search it as text for latitude strings such as "45.8".
        return connection.inputStream.bufferedReader().readText()
    }

    @Test
    fun serviceRunsInTheForegroundWithItsNotification() {
        server = StubServer.start(8089)
        signIn("manager@example.com")
        val service = service("ACTION_REQUEST_FIRST_LOCATION")
        val notification = shadowOf(service).lastForegroundNotification!!
        // The notification's channel must also exist in NotificationManager, which the next check
        // confirms.
        assertEquals("1000", notification.channelId)
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        assertTrue(manager.getNotificationChannel("1000") != null)
    }

    @Test
    fun repeatingAlarmReportsTheLocationToTheServerAndTodaysHistory() {
        server = StubServer.start(8089)
        signIn("manager@example.com")
        fix(45.8, 15.97)
        service("ACTION_REPEATING_ALARM")
        // Polling is needed because the report is sent off the test thread.
        waitUntil { serverHistory().contains("45.8") }
        // The cast gives access to the records, so the same fix can be checked in local history as
        // well as on the server.
        val history = GlobalContext.get().get<MyLocationsDatabase>().getMyLocationsDao() as LocationDao
        waitUntil { runBlocking { history.getAllRecords() }.any { it.latitude == 45.8 } }
        // The next report is due at the reporting interval.
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)!!).scheduledAlarms
        // A pending alarm carrying the same action is what keeps periodic reporting going after
        // this report.
        assertTrue(alarms.any { shadowOf(it.operation).savedIntent.action == "ACTION_REPEATING_ALARM" })
    }

    @Test
    fun reportIsBufferedWhileTheServerIsDownAndSentFirstLater() {
        server = StubServer.start(8089)
        signIn("manager@example.com")
        // The server stops only after sign-in, so signing in succeeds and only the report fails.
        server!!.stop()
        fix(45.8, 15.97)
        service("ACTION_REPEATING_ALARM")
        val history = GlobalContext.get().get<MyLocationsDatabase>().getMyLocationsDao() as LocationDao
        // The fix is still written locally while the server is unreachable.
        waitUntil { runBlocking { history.getAllRecords() }.any { it.latitude == 45.8 } }
        // Restarting on the same port makes the app's configured endpoint reachable again.
        server = StubServer.start(8089)
        fix(45.9, 16.0)
        service("ACTION_REPEATING_ALARM")
        waitUntil { serverHistory().let { it.contains("45.8") && it.contains("45.9") } }
        // The older buffered fix must precede the new one in the server's history.
        assertTrue(serverHistory().indexOf("45.8") < serverHistory().indexOf("45.9"))
    }

    @Test
    fun reportLeftBufferedByAnEarlierVersionIsSentAfterTheUpdate() {
        // The report store as version 4 left it, before migrations 4 to 9 added five columns.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("device-report-db").apply { parentFile!!.mkdirs() }
        // Creates the old schema before the app opens the file, so the app has to migrate it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE device_report (email TEXT, imei TEXT, latitude REAL, longitude REAL, address TEXT, altitude REAL, velocity REAL, batteryLevel REAL, gpsTime TEXT, deviceName TEXT, gpsAccuracy REAL, userName TEXT, reportingInterval INTEGER, sos INTEGER, checkIn INTEGER, checkInExpirationMinutes INTEGER, checkInNote TEXT, performedDuringCheckIn INTEGER, logLocation INTEGER, infoReport INTEGER, reportClass TEXT, sosPhoneCall INTEGER, manualAddress TEXT, manualLat REAL, manualLon REAL, buffered INTEGER, lastKnown INTEGER, reporting_type TEXT, scheduled_reporting_interval TEXT, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, deviceTypeId INTEGER NOT NULL)")
            // Adds one buffered row at latitude 45.7; deviceTypeId is NOT NULL, so it must be
            // given.
            it.execSQL("INSERT INTO device_report (email, latitude, longitude, userName, deviceTypeId) VALUES (?, ?, ?, ?, ?)", arrayOf("manager@example.com", 45.7, 15.9, "manager@example.com", 2))
            // Sets SQLite's user_version, which marks the file as schema version 4.
            it.version = 4
        }
        server = StubServer.start(8089)
        signIn("manager@example.com")
        fix(45.8, 15.97)
        service("ACTION_REPEATING_ALARM")
        // Both the row left from version 4 and the new fix must reach the server.
        waitUntil { serverHistory().let { it.contains("45.7") && it.contains("45.8") } }
    }

    @Test
    fun privacyUserReportsNothingOutsideSos() {
        server = StubServer.start(8089)
        signIn("manager@example.com")
        (GlobalContext.get().get<AppConfig>() as SettingsStore).setLocationMonitoringType(LocationMonitoringType.Privacy)
        fix(45.8, 15.97)
        service("ACTION_REPEATING_ALARM")
        val storage = GlobalContext.get().get<HttpConfig>() as LocationReportRepository
        // The stored last known fix shows that the alarm ran and took the fix.
        waitUntil { storage.lastKnownLocation()?.latitude == 45.8 }
        // Gives any report time to reach the server before the empty list "[]" is asserted.
        Thread.sleep(300)
        assertEquals("[]", serverHistory())
    }

    /**
     * Drains Robolectric's queue of started services until one matches both class and action,
     * consuming the entries before it. The result is null once the queue is empty.
     */
    private fun startedService(action: String) = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .firstOrNull { it.component?.className == LocationTrackingForegroundService::class.java.name && it.action == action }

    @Test
    fun bootRestartsTheServiceWhenSignedIn() {
        BootBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), Intent(Intent.ACTION_BOOT_COMPLETED))
        // Before sign-in, the boot broadcast starts no tracking service.
        assertEquals(null, startedService("ACTION_BOOT"))
        server = StubServer.start(8089)
        signIn("manager@example.com")
        BootBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(startedService("ACTION_BOOT") != null)
    }

    @Test
    fun timeTickReachesTheServiceWhenSignedIn() {
        server = StubServer.start(8089)
        signIn("manager@example.com")
        TimeTickReceiver().onReceive(RuntimeEnvironment.getApplication(), Intent(Intent.ACTION_TIME_TICK))
        // The tick is forwarded to the service with a positive EXTRA_TIME.
        assertTrue(startedService("ACTION_TIME_TICK")!!.getLongExtra("EXTRA_TIME", 0L) > 0L)
    }

    @Test
    fun gpsSignalIsTheAverageStrengthOfTheSatellitesInTheFix() {
        val app = RuntimeEnvironment.getApplication()
        val listener = GlobalContext.get().get<SignalStrengthListener>()
        var reported = -1f
        listener.measure { reported = it }
        val status = GnssStatus.Builder().apply {
            // Adds three GPS satellites with C/N0 values of 31.5, 63 and 5; the third is not used
            // in the fix, so it is left out of the average.
            listOf(31.5f to true, 63f to true, 5f to false).forEachIndexed { i, (cn0, used) ->
                addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, cn0, 0f, 0f, true, true, used, false, 0f, false, 0f)
            }
        }.build()
        shadowOf(app.getSystemService(LocationManager::class.java)!!).simulateGnssStatus(status)
        // Runs the GNSS callback that was posted to the main looper, so reported is set before the
        // assertion; 47.25 of 63 gives the expected 75.
        ShadowLooper.idleMainLooper()
        // (31.5 + 63) / 2 = 47.25 dB-Hz of the full 63
        assertEquals(75f, reported, 0.01f)
    }
}
