/*
 * Schedules an inexact repeating wakeup alarm, in elapsed time, that first fires fifteen minutes
 * from now and then every fifteen minutes. It broadcasts to the reporting-interval receiver with
 * its own action and request code 3, so each schedule call replaces the earlier repeat.
 */
package app.alerts

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.obnenor.mobile.location.ReportingIntervalAlarmBroadcastReceiver

/** A repeating heartbeat (every 15 minutes) that lets the service restore the reporting alarm if it was lost. */
class HeartbeatAlarmScheduler(private val context: Context) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

    fun getPendingIntent(): PendingIntent = PendingIntent.getBroadcast(
        context, 3,
        Intent(context, ReportingIntervalAlarmBroadcastReceiver::class.java).setAction("ACTION_HEARTBEAT_ALARM"),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    fun schedule() {
        // Inexact repetition lets the system batch these wakeups, so the firings may drift from
        // exact fifteen-minute steps.
        alarmManager?.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
            AlarmManager.INTERVAL_FIFTEEN_MINUTES, getPendingIntent()
        )
    }
}
