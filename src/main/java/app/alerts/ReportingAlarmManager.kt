/*
 * Cancels and checks the repeating reporting alarm that targets
 * ReportingIntervalAlarmBroadcastReceiver. Both methods rebuild the same intent, with action
 * ACTION_REPEATING_ALARM and request code 2, to find its PendingIntent. isAlarmSet also requires
 * the stored last alarm time plus a 15-second margin to be still ahead, and writes what it found
 * to a file log.
 */
package app.alerts

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.config.AuthConstants
import app.logging.AppDirectories
import app.logging.FileLogger
import app.report.LocationReportRepository
import app.report.HttpConfig
import app.report.PreferenceKey
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obnenor.mobile.location.ReportingIntervalAlarmBroadcastReceiver
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReportingAlarmManager(

    val context: Context,

    val locationStorage: HttpConfig

) : KoinComponent {

    val alarmManager: AlarmManager? =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

    private val reminderStoreLazy: Lazy<AppDirectories> =
        inject()

    private val settingsLazy: Lazy<AuthConstants> =
        inject()

    /**
     * Reading the lazies here resolves both injected values when the manager is built, so Koin
     * must already provide them.
     */
    private val debugLogger: FileLogger =
        FileLogger(reminderStoreLazy.value, settingsLazy.value)



     fun cancelAlarm() {
        val intentToCancel = Intent(context, ReportingIntervalAlarmBroadcastReceiver::class.java)
        intentToCancel.action = "ACTION_REPEATING_ALARM"

        val pendingOld = PendingIntent.getBroadcast(
            context, 2, intentToCancel,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager?.cancel(pendingOld)
        pendingOld.cancel()


    }

    fun isAlarmSet(): Boolean {
        val intentToCancel = Intent(context, ReportingIntervalAlarmBroadcastReceiver::class.java)
        intentToCancel.action = "ACTION_REPEATING_ALARM"

        val pendingOld = PendingIntent.getBroadcast(
            context, 2, intentToCancel,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        val intentExists = pendingOld != null

        val gate = locationStorage as LocationReportRepository
        // With no stored time the default -1 gives 14999, which is long past, so the result is
        // false. Example: a stored 1,000,000 counts as pending until 1,015,000.
        val lastSet = gate.prefs.getLong(PreferenceKey.LastSetAlarmTime.key, -1) + 15000
        val now = System.currentTimeMillis()
        // Treated as pending until 15 seconds past the stored alarm time
        val alarmInTheFuture = now < lastSet
        var debugsms ="===debug=== isAlarmSet intentExists=$intentExists alarmInTheFuture=$alarmInTheFuture"
        if(alarmInTheFuture){
            val moredata = "now $now, compareWith $lastSet"
            debugsms+= moredata
            FirebaseCrashlytics.getInstance().recordException(Throwable("IsAlarmSetError ${moredata}"))
        }
        debugLogger.log(debugsms)
        return intentExists && alarmInTheFuture
    }
}
