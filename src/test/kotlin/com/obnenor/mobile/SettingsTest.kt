/*
 * Signs in, opens the home screen's settings tab and one menu entry's fragment, acts on its views
 * and checks where the change lands. A change may land in prefs, appSettings, a started activity,
 * a posted notification, the fall detector or the stub server's report history. open() is the
 * entry point: it sets the settings field, taps the menu item, idles and looks the fragment up by
 * tag in the settings fragment's child manager. EditProfile is not tapped, because the lookup
 * finds it without a tap. reportsAfterTheNextAlarm() counts server reports before and after
 * driving the tracking service's repeating alarm by hand.
 */
package com.obnenor.mobile

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.reporting.MonitoringPeriodFragment
import com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings.ReportingDayDataSettingsActivity
import com.obnenor.mobile.utils.LocationMonitoringType
import java.util.Calendar
import app.fileselect.SelectFileDialogFragment
import app.settings.notifications.NotificationSettingsFragment
import app.ui.dialogs.SimulationOptionsDialogFragment
import app.ui.settings.ClusteringSettingsFragment
import com.obnenor.mobile.databinding.FragmentNotificationSettingsBinding
import com.obnenor.mobile.location.CheckInBroadcastReceiver
import ixdelix.IxdeLixFragment
import org.junit.Assert.assertNull
import org.robolectric.RuntimeEnvironment
import powerbuttons.PowerButtonsSettingsFragment
import ui.timezone.TimezoneFragment
import app.map.markers.SettingsMenuItem
import app.prefs2.PreferenceKey
import app.profile.EditProfileFragment
import app.ui.dialogs.PinChangeDialog
import com.obnenor.mobile.ui.login.LoginActivity
import com.obnenor.mobile.ui.login.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.obnenor.mobile.ui.splash.FirstActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.settings.SettingsFragment
import java.util.concurrent.TimeUnit

/** The settings tab: each menu entry's screen, its change stored and read where the app uses it. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    /**
     * Set by open(), so tests that read settings directly must call open() or profile() first.
     */
    private lateinit var settings: SettingsFragment

    /** Signs in as [email] and opens the settings tab at [item]'s screen, returned by [tag]. */
    private fun open(item: SettingsMenuItem, tag: String, email: String = "carrier@example.com"): androidx.fragment.app.Fragment {
        mapScreen(email)
        home.binding.bottomNavigation.selectedItemId = R.id.settings
        ShadowLooper.idleMainLooper()
        settings = home.supportFragmentManager.findFragmentByTag("SettingsFragment") as SettingsFragment
        if (item != SettingsMenuItem.EditProfile) settings.binding!!.settingsMenu.menuItems.first { it.menuItem == item }.performClick()
        // Two seconds of idle let delayed fragment transactions finish before the lookup; the !!
        // fails if no fragment with that tag was added.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return settings.childFragmentManager.findFragmentByTag(tag)!!
    }

    private fun profile() = open(SettingsMenuItem.EditProfile, "EditProfileFragment") as EditProfileFragment

    @Test
    fun profileShowsTheDeviceIdAndEmail() {
        val profile = profile().binding!!
        // The device ID field shows the value stored in prefs, compared as text.
        assertEquals(prefs.getImei(), profile.etDeviceId.text.toString())
        assertEquals("carrier@example.com", profile.tvUserEmailValue.text.toString())
        assertTrue(!profile.groupPassword.isShown)
    }

    @Test
    fun changePinRefusesAShortPinAndStoresFourDigits() {
        val profile = profile().binding!!
        // Both PINs go through the same dialog. After "12" the stored PIN is still "1234", which
        // shows that the short PIN was refused and nothing was written; "5678" is then stored.
        for (pin in listOf("12", "5678")) {
            profile.btnChangePin.performClick()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            val dialog = dialog("DialogChangePin") as PinChangeDialog
            dialog.binding!!.pinViewNew.setText(pin)
            dialog.binding!!.btnRight.performClick()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            val stored = prefs.prefs.getString(PreferenceKey.UserPinCode.key, "")
            if (pin == "12") {
                assertEquals(home.getString(R.string.dialog_change_pin_subheader), message())
                assertEquals("1234", stored)
                // dismissNow removes the refused dialog at once, so the next pass's dialog()
                // lookup finds the newly opened one.
                dialog.dismissNow()
            } else assertEquals("5678", stored)
        }
    }

    @Test
    fun changePasswordOpensTheWebPage() {
        profile().binding!!.btnChangePassword.performClick()
        // The click starts WebActivity at once, so no idle is needed before reading the started
        // intent.
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("web_url")!!.isNotEmpty())
    }

    @Test
    fun logOutReachesTheLoginScreenAndTheNextStartToo() {
        profile().binding!!.btnLogOut.performClick()
        ShadowLooper.idleMainLooper()
        (dialog("SimpleAlertDialog") as app.ui.dialogs.SimpleAlertDialog).requireView().requireViewById<View>(R.id.btnRight).performClick()
        // Each nextStartedActivity call takes one intent and returns null when none is left, which
        // ends the sequence; any() scans them all, because other activities may be started before
        // the login screen.
        waitUntil { generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name } }
        // The next start shows the login screen again.
        val splash = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushOffSilencesTheCheckInReminders() {
        val notifications = open(SettingsMenuItem.Notifications, "NotificationSettingsFragment") as NotificationSettingsFragment
        (notifications.binding as FragmentNotificationSettingsBinding).switchPushNotification.performClick()
        // The default of true in getBoolean means a missing key fails the check; only a stored
        // false passes.
        assertEquals(false, prefs.prefs.getBoolean(PreferenceKey.PushNotificationsEnabled.key, true))
        val app = RuntimeEnvironment.getApplication()
        // The check-in reminder broadcast is sent by hand; with push turned off, notification
        // 10025 must not be posted.
        app.sendBroadcast(Intent(app, CheckInBroadcastReceiver::class.java).putExtra("CHECK_IN_VALUE", 5))
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)!!).getNotification(10025))
    }

    @Test
    fun clusteringOffIsStoredWithTheNoteOfMaxPins() {
        val clustering = open(SettingsMenuItem.Clustering, "ClusteringSettingsFragment", "manager@example.com") as ClusteringSettingsFragment
        val switch = clustering.binding!!.switchClustering
        val on = switch.isChecked
        // The switch is turned on first if needed, so the final click always turns clustering off,
        // whatever the stored state was.
        if (!on) switch.performClick()
        switch.performClick()
        assertTrue(!appSettings.isClusteringEnabled())
        // The message shown on turning clustering off includes the maxPins value from the
        // settings.
        assertTrue(message().contains(appSettings.getSettings().clustering.maxPins.toString()))
    }

    @Test
    fun fallDetectionSwitchStartsTheDetector() {
        val fall = open(SettingsMenuItem.FallDetect, "IxdeLixFragment") as IxdeLixFragment
        // The detector object already exists before the switch is flipped, but it is not yet
        // monitoring.
        assertTrue(!home.fallViewModel.fallDetector!!.monitoring)
        fall.binding!!.switchFallEnabled.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fall.binding!!.llSensitivityRoot.isShown)
        assertTrue(home.fallViewModel.fallDetector!!.monitoring)
    }

    @Test
    fun powerButtonSosSwitchIsStoredForTheReceiver() {
        val power = open(SettingsMenuItem.SOS, "PowerButtonsSettingsFragment") as PowerButtonsSettingsFragment
        power.binding!!.switchPowerButtons.performClick()
        assertTrue(power.binding!!.sosGroup.isShown)
        // The switch writes straight to prefs, where getPowerButtonsSOSSettings reads it back as
        // enabled.
        assertTrue(prefs.getPowerButtonsSOSSettings().enabled)
    }

    @Test
    fun timezoneTapStoresTheZone() {
        val zones = rows((open(SettingsMenuItem.Timezone, "TimezoneFragment") as TimezoneFragment).binding!!.rvTimezones)
        // Row 1 stores the America/New_York zone ID.
        zones.getChildAt(1).performClick()
        assertEquals("America/New_York", prefs.prefs.getString(PreferenceKey.UserTimezone.key, ""))
        // The first row is the device's default zone.
        zones.getChildAt(0).performClick()
        // The "x" default tells a stored empty string apart from a missing key: row 0 must store
        // an empty string.
        assertEquals("", prefs.prefs.getString(PreferenceKey.UserTimezone.key, "x"))
    }

    @Test
    fun simulationOptionsSaveTheClusteringSwitch() {
        // EditProfile is opened only to set the settings field for a manager account; the returned
        // fragment is not used.
        open(SettingsMenuItem.EditProfile, "EditProfileFragment", "manager@example.com")
        settings.binding!!.tvEditMap.performClick()
        ShadowLooper.idleMainLooper()
        val options = dialog("CarrierSimulationOptionDialog") as SimulationOptionsDialogFragment
        val before = appSettings.isClusteringEnabled()
        options.binding!!.switchClustering.performClick()
        options.binding!!.btnRight.performClick()
        // Saving happens on the button click itself, before any idle; the idle after it then runs
        // the dismissal, so the dialog is gone.
        assertEquals(!before, appSettings.isClusteringEnabled())
        ShadowLooper.idleMainLooper()
        assertNull(dialog("CarrierSimulationOptionDialog"))
    }

    @Test
    fun apiLogIsListedAndShared() {
        profile()
        // The log file is written into the cache directory before the long press opens the list
        // dialog that shows it.
        val log = java.io.File(home.cacheDir, "apilog_2026-12-01.txt").apply { writeText("GET user 200") }
        settings.binding!!.tvAppVersion.performLongClick()
        ShadowLooper.idleMainLooper()
        val list = dialog("LogListDialog") as SelectFileDialogFragment
        list.onFileSelected(log.name)
        // The share is wrapped in a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        val share = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The stream URI is the content URI with the logs path followed by the file's name.
        assertEquals("content://com.obnenor.mobile/logs/" + log.name, share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
    }

    /** The number of reports the server holds after the tracking service's next repeating alarm. */
    private fun reportsAfterTheNextAlarm(): Int {
        // Reports already under way (a monitoring change restarts the updates) land first.
        settle()
        // split gives one more part than there are matches, and the extra part cancels out in the
        // difference. For example, 3 matches give 4 parts, and 4 matches give 5, so the result is
        // 1.
        val before = serverHistory().split("gpsTime").size
        // The repeating-alarm intent is delivered straight to the service's onStartCommand, so no
        // alarm has to fire.
        service.onStartCommand(Intent("ACTION_REPEATING_ALARM"), 0, 1)
        settle()
        return serverHistory().split("gpsTime").size - before
    }

    @Test
    fun privacyStopsThePeriodicReportAndRegularBringsItBack() {
        val monitoring = (open(SettingsMenuItem.Reporting, "MonitoringPeriodFragment") as MonitoringPeriodFragment).binding!!
        // Turning Regular off leaves the SOS switch checked, and in that state the next alarm
        // sends no report.
        monitoring.switchRegular.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(monitoring.switchSos.isChecked)
        assertEquals(0, reportsAfterTheNextAlarm())
        monitoring.switchSos.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(monitoring.switchRegular.isChecked)
        // Retried until one report arrives, because the monitoring change restarts the updates and
        // the first attempt can be taken up by reports already under way.
        waitUntil { reportsAfterTheNextAlarm() == 1 }
    }

    @Test
    fun intervalPickedInTheDialogIsStored() {
        val monitoring = (open(SettingsMenuItem.Reporting, "MonitoringPeriodFragment") as MonitoringPeriodFragment).binding!!
        monitoring.layRegularReportingInterval.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = dialog("BackgroundProminentDisclosureDialog")!!.requireView()
        // Row index 4 of the interval list stores 60 once Done is tapped.
        rows(dialog.requireViewById<RecyclerView>(R.id.rvIntervals)).getChildAt(4).performClick()
        dialog.requireViewById<View>(R.id.btnDone).performClick()
        assertEquals(60, prefs.reportingSettings.reportingInterval)
    }

    @Test
    fun scheduledUserReportsNothingOnADisabledDay() {
        val monitoring = (open(SettingsMenuItem.Reporting, "MonitoringPeriodFragment") as MonitoringPeriodFragment).binding!!
        // These clicks step through the switches until Schedule is on; the assertion below
        // confirms that the stored type is Scheduled.
        monitoring.switchRegular.performClick()
        monitoring.switchSos.performClick()
        ShadowLooper.idleMainLooper()
        monitoring.switchRegular.performClick()
        monitoring.switchSchedule.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(LocationMonitoringType.Scheduled, prefs.reportingSettings.locationMonitoringType)
        monitoring.btnEditScheduledReporting.performClick()
        // The days activity is built from the intent the edit button started, so it receives the
        // same extras.
        val days = Robolectric.buildActivity(ReportingDayDataSettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and (today + 5) % 7 maps
        // it onto this Monday-first list. For example, Monday 2 gives 0, Saturday 7 gives 5 and
        // Sunday 1 gives 6.
        val row = with(days.binding) { listOf(monday, tuesday, wednesday, thursday, friday, saturday, sunday) }[(today + 5) % 7]
        // This switch disables reporting for today, so the alarm afterwards must send nothing.
        row.requireViewById<View>(R.id.switchDisableReport).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, reportsAfterTheNextAlarm())
    }
}
