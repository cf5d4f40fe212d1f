/*
 * Moves the reporting alarm one interval ahead and may also ask for a location at once. It cancels
 * the current alarm and builds a broadcast for ReportingIntervalAlarmBroadcastReceiver. It then
 * saves the interval and fire time and sets the alarm.
 */
package app.alerts

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import app.report.PreferenceKey
import app.prefs2.SettingsStore
import app.report.LocationReportRepository
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.location.ReportingIntervalAlarmBroadcastReceiver
import androidx.core.app.AlarmManagerCompat
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit

suspend fun LocationTrackingForegroundService.startLocationUpdates(requestNow: Boolean) {
    val reportingSettings = (prefs as SettingsStore).getReportingSettings()
    val interval = reportingIntervalMinutes()
    val id = UUID.randomUUID()
    debugLogger.log(
        StringBuilder("===debug=== startLocationUpdates interval=$interval id=$id")
    )
    val alarmScheduler = reportingAlarmManager
    // For example, 15 minutes gives 900 seconds, which is used for both the calendar offset and
    // the stored interval.
    val intervalSeconds = TimeUnit.MINUTES.toSeconds(interval.toLong()).toInt()
    alarmScheduler.cancelAlarm()
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.SECOND, intervalSeconds)
    val context = alarmScheduler.context
    val intent = Intent(context, ReportingIntervalAlarmBroadcastReceiver::class.java).apply {
        action = "ACTION_REPEATING_ALARM"
    }
    // The fixed request code 2, the same action and FLAG_UPDATE_CURRENT give an equal
    // PendingIntent on every call, so setting it again replaces the earlier alarm.
    val pendingIntent = PendingIntent.getBroadcast(
        context,
        2,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val alarmTime = calendar.time.time
    (alarmScheduler.locationStorage as LocationReportRepository).prefs.edit().apply {
        putInt(PreferenceKey.LastSetInterval.key, intervalSeconds)
        putLong(PreferenceKey.LastSetAlarmTime.key, alarmTime)
        // commit writes synchronously, so the saved values exist before the alarm is set.
        commit()
    }
    // Exact alarm clock where allowed, otherwise a plain wakeup alarm.
    val alarmManager = alarmScheduler.alarmManager
    if (alarmManager != null && AlarmManagerCompat.canScheduleExactAlarms(alarmManager)) {
        alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(alarmTime, pendingIntent), pendingIntent)
    } else if (alarmManager != null) {
        // With a null AlarmManager no alarm is set, although the preferences are already written.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent)
    }
    // The alarm is rescheduled whatever the value of requestNow; the flag only controls the
    // immediate request.
    if (requestNow) {
        if (reportingSettings.shouldHandleLocation()) {
            requestLocation("startLocationUpdates", TrackingServiceMode.Regular)
        } else {
            requestLocation("startLocationUpdates", TrackingServiceMode.Info)
        }
    }
}
