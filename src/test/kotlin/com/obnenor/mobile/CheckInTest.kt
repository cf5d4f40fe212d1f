/*
 * Drives the map screen's check-in flows against the stub server. Each test signs in through
 * mapScreen, taps check-in panel views with tap, and answers PIN dialogs with pin. It then checks
 * the stored check-in state in prefs and the events the server records in its location history.
 * The MapTest geocoder shadow supplies the reverse-geocoded address. The timed tests share
 * checkIn, which starts a 30-minute check-in and consumes its success alert before returning.
 */
package com.obnenor.mobile

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.graphics.Rect
import com.obnenor.mobile.ui.splash.FirstActivity
import org.junit.Assert.assertNull
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import java.util.Calendar
import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import app.ui.dialogs.PinChangeDialog
import app.ui.dialogs.SimpleAlertDialog
import app.ui.dialogs.TimedCheckInDialog
import com.obnenor.mobile.databinding.FragmentMapBinding
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import app.locationhistory.MapFragment
import app.ui.dialogs.LogLocationDialogFragment
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.ui.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** The check-in button of the map screen: log my location, timed check-in, extend, check-out. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapTest.DeviceGeocoder::class])
class CheckInTest : AppTest() {
    /**
     * Clicks a view inside the check-in panel, then runs two seconds of the main looper so any
     * dialog the click opens is attached before the next tag lookup.
     */
    private fun tap(map: FragmentMapBinding, id: Int) {
        map.checkInView.requireViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    }

    /**
     * The PIN dialog must already be showing under the tag DialogChangePin, or the cast fails.
     */
    private fun pin(value: String) {
        val pin = dialog("DialogChangePin") as PinChangeDialog
        pin.binding!!.pinViewNew.setText(value)
        pin.binding!!.btnRight.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    }

    @Test
    fun logMyLocationSendsTheNotesToTheServer() {
        val map = mapScreen().binding!!
        tap(map, R.id.btnCheckIn)
        tap(map, R.id.tvLogMyLocation)
        val log = dialog("LogLocationDialog") as LogLocationDialogFragment
        // The device's location reverse-geocoded.
        waitUntil { log.binding!!.tvYourCurrentLocation.text.toString() == "1 Ilica, Zagreb" }
        log.binding!!.etNotes.setText("At the gate")
        log.binding!!.btnLogLocation.performClick()
        // The note is polled because the report is sent in the background; the event type is then
        // read from the same history.
        waitUntil { serverHistory().contains("\"checkInNote\":\"At the gate\"") }
        assertTrue(serverHistory().contains("LOG_MY_LOCATION"))
        // message waits up to 30 s for the alert, reads it and dismisses it, so the test also
        // fails if no alert appears.
        assertEquals(home.getString(R.string.dialog_log_location_success), message())
    }

    @Test
    fun logMyLocationWithTheServerDownShowsTheNetworkError() {
        val map = mapScreen().binding!!
        // The server is stopped after sign-in, so the map loads but the log request cannot reach
        // it.
        server!!.stop()
        tap(map, R.id.btnCheckIn)
        tap(map, R.id.tvLogMyLocation)
        (dialog("LogLocationDialog") as LogLocationDialogFragment).binding!!.btnLogLocation.performClick()
        // Only the end of the text is compared, which allows text before the network error string.
        assertTrue(message().endsWith(home.getString(R.string.dialog_log_location_network_error)))
    }

    /** Starts a timed check-in of 30 minutes from now; returns the map screen. */
    private fun checkIn(): FragmentMapBinding {
        val map = mapScreen().binding!!
        tap(map, R.id.btnCheckIn)
        tap(map, R.id.tvTimedCheckIn)
        val timed = dialog("TimedCheckInDialog") as TimedCheckInDialog
        // The dialog's default duration is used unchanged; the success text below confirms it is
        // 30 minutes.
        timed.binding!!.btnCheckIn.performClick()
        waitUntil { serverHistory().contains("TIMED_CHECKIN") }
        // Consuming the alert here leaves the fragment manager clear for the alert a test looks
        // for next.
        assertEquals(home.getString(R.string.dialog_check_in_start_success, "30"), message())
        return map
    }

    @Test
    fun timedCheckInStoresTheEndTimeSchedulesRemindersAndCountsDown() {
        val map = checkIn()
        assertTrue(prefs.isCheckInEnabled())
        val end = prefs.checkInEndTime()
        // One minute of slack either side covers the time between check-in and this read. A
        // 30-minute window is 1 800 000 ms and is accepted from 1 740 000 to 1 860 000 ms.
        assertTrue(end - System.currentTimeMillis() in TimeUnit.MINUTES.toMillis(29)..TimeUnit.MINUTES.toMillis(31))
        val alarms = shadowOf(home.getSystemService(AlarmManager::class.java)!!).scheduledAlarms
        // At least one scheduled alarm must fire exactly at the stored end time.
        assertTrue(alarms.any { it.triggerAtTime == end })
        val countdown = map.checkInView.requireViewById<TextView>(R.id.tvTimeToCheckOut)
        // The countdown and Extend time lie inside the window, above the route panel.
        listOf(countdown, map.checkInView.requireViewById(R.id.btnExtendTimeCheckOut)).forEach {
            // getGlobalVisibleRect is false when the view is clipped away entirely, so this checks
            // that the view is actually on screen and not only marked visible.
            assertTrue(it.isShown && it.getGlobalVisibleRect(Rect()))
        }
        // Either minute passes because the countdown may already have ticked below 30 minutes.
        assertTrue(countdown.text.startsWith("00:29") || countdown.text.startsWith("00:30"))
    }

    @Test
    fun extendAsksForThePinThenReportsTheNewEndTime() {
        val map = checkIn()
        // Extend asks for the PIN first; 1234 is the PIN that signIn set.
        tap(map, R.id.btnExtendTimeCheckOut)
        pin("1234")
        val timed = dialog("TimedCheckInDialog") as TimedCheckInDialog
        // The new end must be about 50 minutes from now. That means the offset counts from now and
        // is not added to the old 30-minute end, which would give 80.
        timed.binding!!.expirationPicker.minutesOffset = 50
        timed.binding!!.btnCheckIn.performClick()
        waitUntil { serverHistory().contains("EXTEND_CHECKIN") }
        val left = prefs.checkInEndTime() - System.currentTimeMillis()
        assertTrue(left in TimeUnit.MINUTES.toMillis(49)..TimeUnit.MINUTES.toMillis(51))
    }

    @Test
    fun checkOutNeedsTheRightPin() {
        val map = checkIn()
        // Both the empty PIN and a wrong PIN must get the invalid-PIN message.
        for (wrong in listOf("", "9999")) {
            tap(map, R.id.btnCheckIn)
            pin(wrong)
            assertEquals(home.getString(R.string.dialog_error_current_pin_not_valid), message())
        }
        // Splitting on WRONG_PIN gives three parts only when the history holds exactly two such
        // events, one for each failed try.
        waitUntil { serverHistory().split("WRONG_PIN").size == 3 }
        // Failed tries leave the check-in running.
        assertTrue(prefs.isCheckInEnabled())
        tap(map, R.id.btnCheckIn)
        pin("1234")
        waitUntil { serverHistory().contains("CHECKED_OUT") }
        // The stored flag is polled because it may clear after the server has recorded the
        // check-out.
        waitUntil { !prefs.isCheckInEnabled() }
    }

    @Test
    fun remindersNotifyThenTheMissedCheckInIsReported() {
        val map = checkIn()
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)!!).scheduledAlarms
        // Picks the alarm whose intent carries the given minutes-before-end value; 0 is the
        // end-time alarm, and the -1 default matches none.
        fun alarm(minutes: Int) = alarms.first { shadowOf(it.operation).savedIntent.getIntExtra("CHECK_IN_VALUE", -1) == minutes }
        // The 5-minute reminder is due 5 minutes before the stored end.
        assertEquals(prefs.checkInEndTime() - TimeUnit.MINUTES.toMillis(5), alarm(5).triggerAtTime)
        alarm(5).operation!!.send()
        ShadowLooper.idleMainLooper()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
        val reminder = notifications.getNotification(10025)!!
        assertEquals("10020", reminder.channelId)
        // Tapping the reminder clears it and opens the app.
        reminder.contentIntent.send()
        ShadowLooper.idleMainLooper()
        // Tapping the reminder cleared it from the notification manager.
        assertNull(notifications.getNotification(10025))
        assertEquals(FirstActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // At the end time the check-in is missed: the bar shows and the service reports it.
        alarm(0).operation!!.send()
        ShadowLooper.idleMainLooper()
        assertTrue(map.missedAlertLay.isShown)
        // Robolectric only records startService calls. The recorded intents are therefore drained
        // until the CHECK_IN_MISSED one, and first fails if none was started. That intent is then
        // handed to the service's onStartCommand directly.
        val missed = generateSequence { shadowOf(app).nextStartedService }.first { it.action == "CHECK_IN_MISSED" }
        service.onStartCommand(missed, 0, 1)
        waitUntil { serverHistory().contains("MISSED_CHECK_OUT") }
        waitUntil { !prefs.isCheckInEnabled() }
        // Tapping the missed-check-in bar dismisses it.
        map.missedAlertLay.performClick()
        assertTrue(!map.missedAlertLay.isShown)
    }

    @Test
    fun anEndTimeBeforeNowMeansTheSameTimeTomorrow() {
        val map = mapScreen().binding!!
        tap(map, R.id.btnCheckIn)
        tap(map, R.id.tvTimedCheckIn)
        val picker = (dialog("TimedCheckInDialog") as TimedCheckInDialog).binding!!.expirationPicker
        picker.requireViewById<RadioButton>(R.id.endTime).performClick()
        // One hour before the start on the 12-hour clock, in the start's half of the day.
        val hours = picker.requireViewById<NumberPicker>(R.id.hourPickerEndTime)
        // Setting AM/PM to the start's half means only the hour decides the end.
        picker.requireViewById<NumberPicker>(R.id.amPmPicker).value = picker.startTime.get(Calendar.AM_PM)
        val minute = picker.expirationDate.calendar.get(Calendar.MINUTE)
        // The change listener is called directly because setting a NumberPicker's value from code
        // does not notify it. For a start at 3:40 PM this picks hour 2 in the PM half.
        shadowOf(hours).onValueChangeListener.onValueChange(hours, hours.value, picker.startTime.get(Calendar.HOUR) - 1)
        // The chosen hour with the end's minute, tomorrow.
        val end = picker.expirationDate.calendar
        // (h + 23) % 24 is one hour before the start on the 24-hour clock; a start at 15:40 gives
        // 14.
        assertEquals((picker.startTime.get(Calendar.HOUR_OF_DAY) + 23) % 24, end.get(Calendar.HOUR_OF_DAY))
        assertEquals(minute, end.get(Calendar.MINUTE))
        // An end one hour before the start cannot be today, so it lands tomorrow, 22 to 24 hours
        // from now.
        assertTrue(end.timeInMillis - System.currentTimeMillis() in TimeUnit.HOURS.toMillis(22)..TimeUnit.HOURS.toMillis(24))
    }
}
