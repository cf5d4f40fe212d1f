package app.alerts

import app.prefs2.SettingsStore
import app.support.CommonUtils
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.location.LocationTrackingForegroundService

/**
 * A non-null check-in note is saved into the reporting settings before the report is stored with
 * the current SOS state.
 */
suspend fun service_checkIn(reportData: DeviceReportData, service: LocationTrackingForegroundService) {
    val note = reportData.checkinNote
    if (note != null) {
        val settingsManager = service.preferences() as SettingsStore
        val reportingSettings = settingsManager.reportingSettings
        reportingSettings.setCheckinNote(note)
        SettingsStore.saveReportingSettings(settingsManager, reportingSettings)
    }

    val reportRepository = service.locationStorage()
    val sosState = (service.preferences() as SettingsStore).reportingSettings.isSOSState

    CommonUtils.storeDeviceReport(reportRepository, reportData, sosState)
    // The unlock is in finally, so a failing requestReport does not leave the mutex held for other
    // callers.
    val mutex = service.mutex
    mutex.lock(null)
    try {
        service.requestReport("checkIn")
    } finally {
        mutex.unlock(null)
    }
}
