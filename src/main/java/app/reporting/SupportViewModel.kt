package app.reporting

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.auth.ReportingSettingsLiveData
import app.dialog.BaseViewModel
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings

/** View model of the monitoring period screen: the stored reporting settings as they change. */
class SupportViewModel : BaseViewModel() {
    val appSettingsRepository get() = appSettings
    val reportingSettingsLiveData: LiveData<ReportingSettings?> = ReportingSettingsLiveData(appConfig).map { it as ReportingSettings? }
}
