package app.auth

import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import java.util.Calendar

/** The reporting window of the scheduled monitoring period. */
object ReportingWindow {
    /** True when today's scheduled day is enabled and the current minute lies between its start and end. */
    fun isReportingAllowedNow(settings: ReportingSettings): Boolean {
        val now = Calendar.getInstance()
        val day = settings.scheduledSettings.getDayOfWeek(now.get(Calendar.DAY_OF_WEEK)) ?: return false
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        return day.enabled && minute in day.startTime.hourOfDay * 60 + day.startTime.minute..day.endTime.hourOfDay * 60 + day.endTime.minute
    }
}
