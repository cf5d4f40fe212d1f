/*
 * Sets and clears a one-shot wakeup alarm, timed in elapsed time since boot, that broadcasts to
 * the foreground reporting receiver. Both methods build an equal broadcast PendingIntent (request
 * code 4, same action), so cancel matches the alarm that schedule set, and a second schedule
 * replaces the pending alarm.
 */
package app.alerts

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.obnenor.mobile.location.ForegroundReportingBroadcastReceiver

/** The alarm that refreshes the user's location and address while the app is in the foreground. */
class ForegroundAlarmScheduler(private val context: Context) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

    private fun pendingIntent(): PendingIntent = PendingIntent.getBroadcast(
        context, 4,
        Intent(context, ForegroundReportingBroadcastReceiver::class.java).setAction("ACTION_FOREGROUND_ALARM"),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    fun schedule(delayMillis: Long) {
        alarmManager?.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent())
    }

    fun cancel() {
        val pendingIntent = pendingIntent()
        alarmManager?.cancel(pendingIntent)
        // The PendingIntent is cancelled as well as the alarm, so the token is invalidated and can
        // no longer be sent.
        pendingIntent.cancel()
    }
}
