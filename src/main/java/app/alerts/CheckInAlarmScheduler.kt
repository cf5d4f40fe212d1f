/*
 * Sets and clears reminder alarms that fire CheckInBroadcastReceiver a configured number of
 * minutes before the stored check-in end time. Both methods read the minute values from settings
 * and append 0, so the end time itself also raises an alarm. For each value they rebuild the same
 * intent action and request code, which is how cancelCheckInAlarms finds the alarms that
 * scheduleCheckInAlarms set.
 */
package app.alerts

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.config.AuthConstants
import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import app.support.CommonUtils
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.location.CheckInBroadcastReceiver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import androidx.core.app.AlarmManagerCompat

class CheckInAlarmScheduler (
    private val context: Context,
    private val prefs: AppConfig,
    private val appSettings: AuthConstants,
) {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

    fun cancelCheckInAlarms(){
        // The casts assume appSettings is an AppSettingsRepository and prefs a SettingsStore; any
        // other implementation throws ClassCastException.
        val reminderTimes = (appSettings as AppSettingsRepository)
            .getSettings().checkInAlertTimes + 0

        for (time in reminderTimes) {

            val specific = time as Int

            // Cancelling reaches the scheduled alarm only if the action, target and request code
            // equal those used when scheduling; the extra is not part of that match.
            val intent = Intent(context, CheckInBroadcastReceiver::class.java).apply {
                action = "ACTION_CHECK_IN_SOON$specific"
            }
            intent.putExtra("CHECK_IN_VALUE",specific)

            // Example: 15 minutes gives request code 25 and action ACTION_CHECK_IN_SOON15; the
            // appended 0 gives code 10.
            val requestCode = specific+10

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?)?.cancel(pendingIntent)
            pendingIntent.cancel()

        }
    }

    fun scheduleCheckInAlarms() {
        // This clears alarms for times that this call will now skip, which an earlier call may
        // have set.
        cancelCheckInAlarms()
        val reminderTimes = (appSettings as AppSettingsRepository)
            .getSettings().checkInAlertTimes + 0

        val pref = prefs as SettingsStore
        val endTime = pref.getCheckInEndTime()
        val nowCal =  Calendar.getInstance().apply {  CommonUtils.clearSeconds(this)  }
        val diff = endTime - nowCal.timeInMillis

        // Once the end time has passed nothing new is scheduled, but the alarms have already been
        // cancelled above.
        if(diff<=0) return

        // toMinutes truncates: with 45 min 30 s left this is 45, so a 60-minute reminder is
        // skipped while a 30-minute one is set for end minus 30 minutes.
        val diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff)

        for (time in reminderTimes) {
            val specific = time as Int
            if(specific >  diffInMinutes){  continue  }

            val calendar = Calendar.getInstance().apply {
                timeInMillis = pref.getCheckInEndTime()
                add(Calendar.MINUTE, -specific)
            }

            val intent = Intent(context, CheckInBroadcastReceiver::class.java).apply {
                action = "ACTION_CHECK_IN_SOON$specific"
            }
            intent.putExtra("CHECK_IN_VALUE",specific)

            val requestCode = specific+10

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val timeInMillis = calendar.time.time

            SimpleDateFormat("HH:mm:ss",Locale.getDefault()).format(calendar.time)


            val am = alarmManager
            // The exact alarm-clock path is used only when exact alarms are allowed; otherwise a
            // plain RTC_WAKEUP alarm is set, which the system may deliver late.
            if (am != null && AlarmManagerCompat.canScheduleExactAlarms(am)) {
                am.setAlarmClock(AlarmManager.AlarmClockInfo(timeInMillis, pendingIntent), pendingIntent)
            } else {
                alarmManager?.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
            }
        }
    }


}
