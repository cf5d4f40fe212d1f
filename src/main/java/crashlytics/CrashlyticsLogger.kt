/*
 * Builds process session records for the app's own uid and gates logging by level.
 * getRunningProcesses asks the activity service for running processes and keeps those sharing the
 * app's uid. It maps each one through a fresh builder and marks as default the one whose name
 * matches the application's process name. buildSession does the same for one named process, with
 * default always false. Every log helper goes through isLoggable first, so INFO and above always
 * pass, while lower levels depend on the tag's logging setting.
 */
package crashlytics

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import builder.CrashSessionBuilder
import report.CrashSession
import java.io.IOException

object CrashlyticsLogger {

    @JvmStatic
    fun getRunningProcesses(context: Context): ArrayList<CrashSession> {
        val myUid = context.applicationInfo.uid
        val appProcess = context.applicationInfo.processName
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing service and a null process list both give an empty result rather than an
        // error.
        val runningProcesses = activityManager?.runningAppProcesses ?: listOf()

        return ArrayList(runningProcesses
            .filterNotNull()
            .filter { it.uid == myUid }
            .map {
                val builder = CrashSessionBuilder(10)
                // A process entry with no name throws here, which aborts the whole call and
                // returns nothing.
                builder.processName = it.processName ?: throw NullPointerException("Null processName")
                builder.pid = it.pid
                builder.importance = it.importance
                // This is true only for the entry whose name equals the application's own process
                // name, so at most one name counts as default.
                builder.defaultProcess = it.processName == appProcess
                builder.build()
            })
    }

    @JvmStatic
    fun buildSession(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
    ): CrashSession {
        val builder = CrashSessionBuilder(10)
        builder.processName = processName
        builder.pid = pid
        builder.importance = importance
        builder.defaultProcess = false
        return builder.build()
    }

    fun logVerbose(message: String) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
    }

    fun isLoggable(level: Int): Boolean {
        // Levels at or above INFO pass without checking the tag. VERBOSE and DEBUG pass only when
        // Log.isLoggable enables them for this tag.
        return Log.INFO <= level || Log.isLoggable("FirebaseCrashlytics", level)
    }

    fun logInfo(message: String) {
        if (isLoggable(Log.INFO)) {
            Log.i("FirebaseCrashlytics", message, null)
        }
    }

    fun logError(message: String, e: Exception?) {
        if (isLoggable(Log.ERROR)) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }

    fun logWarning(message: String, e: Exception?) {
        if (isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, e)
        }
    }

    fun logDebug(message: String, e: IOException?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, e)
        }
    }
}
