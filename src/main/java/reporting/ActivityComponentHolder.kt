package reporting

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.auth.ReportingSettingsLiveData
import app.dialog.BaseViewModel
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings

/** View model of the weekday reporting schedule: the stored settings, and the saving of one day's change. */
class ActivityComponentHolder : BaseViewModel() {
    val reportingSettings: LiveData<ReportingSettings?> = ReportingSettingsLiveData(appConfig).map { it as ReportingSettings? }

    /** Replaces the stored schedule's entry for [dayData]'s weekday with it and saves the settings. */
    fun updateDayData(dayData: DayData) {
        val settings = settingsStore.reportingSettings
        settings.scheduledSettings.dayData.firstOrNull { it.dayOfWeek == dayData.dayOfWeek }?.update(dayData)
        settingsStore.saveReportingSettings(settings)
    }
}
