// Appends timestamped lines to the day's API log file while the bundled settings' logApiRequests is on.
package app.logging

import app.config.AuthConstants
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileLogger(private val directories: AppDirectories, private val appSettings: AuthConstants) {
    fun log(message: CharSequence) {
        // Read on every call, so turning logApiRequests on or off takes effect at once; the cast
        // throws if the constants are not an AppSettingsRepository.
        if (!(appSettings as AppSettingsRepository).getSettings().logApiRequests) return
        val now = Date()
        // The day in the name and the line's timestamp come from the same Date, so both always
        // name the same day.
        val file = File(directories.exportDirectory, "apilog_" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt")
        // Locking on the class serialises appends from all instances, so lines written at the same
        // time do not interleave.
        synchronized(FileLogger::class.java) {
            // Any write failure is dropped and that line is lost, without the caller seeing an
            // error.
            runCatching { file.appendText(SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + message + "\n") }
        }
    }
}
