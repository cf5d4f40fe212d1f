/*
 * Handles a check-in report on the location service. Any check-in note is saved into the reporting
 * settings first. The report is then stored with the current SOS flag. Last, the service processes
 * its reports while holding the service's report mutex, so this run never overlaps other code that
 * holds that lock.
 */
package app.alerts

import app.prefs2.SettingsStore
import app.report.LocationReportRepository
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.location.LocationTrackingForegroundService

suspend fun service_checkIn(reportData: DeviceReportData, service: LocationTrackingForegroundService) {
    val note = reportData.checkInMessage
    // A null message leaves the stored note as it was.
    if (note != null) {
        val settingsManager = service.prefs as SettingsStore
        val reportingSettings = settingsManager.reportingSettings
        reportingSettings.checkinNote = note
        SettingsStore.saveReportingSettings(settingsManager, reportingSettings)
    }

    val reportRepository = service.locationStorage
    val sosState = (service.prefs as SettingsStore).reportingSettings.isSOSState

    (reportRepository as LocationReportRepository).saveReport(reportData, sosState, false)
    val mutex = service.reportMutex
    mutex.lock(null)
    try {
        service.processReports("checkIn")
    } finally {
        // Unlocking in finally frees the mutex even if processing throws, so later check-ins are
        // not blocked.
        mutex.unlock(null)
    }
}
