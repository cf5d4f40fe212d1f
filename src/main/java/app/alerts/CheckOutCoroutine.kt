/*
 * Records a check-out on the tracking service's report and sends it. run() uses the stored current
 * report, or builds one if none exists, and clears its check-in fields. It sets the status from
 * checkOutSuccess, where only an explicit true counts as checked out and both null and false count
 * as missed. It then stores the report and processes pending reports while holding the service's
 * mutex.
 */
package app.alerts

import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.utils.CheckInServerStates
import app.report.LocationReportRepository
import report.ReportClass
import app.prefs2.SettingsStore

class CheckOutCoroutine(
    private val service: LocationTrackingForegroundService,
    private val checkOutSuccess: Boolean?
) {
    suspend fun run() {
        var localDeviceReportData = (service.locationStorage as LocationReportRepository).getCurrentReport()
        if (localDeviceReportData == null) {
            localDeviceReportData = service.buildReport()
        }
        service.log("check out in progress")
        val checkinNote = (service.prefs as SettingsStore).currentState().checkinNote
        val checkedOut = checkOutSuccess == true
        // Clearing the check-in, setting its expiry to 0 and raising checkInUpdated marks the
        // report as carrying a check-in change, and the user's saved check-in note is sent as its
        // message.
        localDeviceReportData.checkIn = null
        localDeviceReportData.checkInExpirationMinutes = 0
        localDeviceReportData.checkInUpdated = true
        localDeviceReportData.checkInMessage = checkinNote
        if (checkedOut) {
            localDeviceReportData.checkInStatus = CheckInServerStates.CheckedOut.value
        } else {
            localDeviceReportData.checkInStatus = CheckInServerStates.MissedCheckOut.value
            // A missed check-out also changes the report class, so the report goes out as a
            // different kind.
            localDeviceReportData.reportClass = ReportClass.ReportMBMCO
        }
        service.log("data after ${localDeviceReportData.describeCheckIn()}")
        (service.locationStorage as LocationReportRepository).writeLastReport(localDeviceReportData)
        (service.locationStorage as LocationReportRepository).saveReport(
            localDeviceReportData,
            (service.prefs as SettingsStore).currentState().isSOSState,
            false
        )

        // Pending reports are processed while holding the service's report lock
        val mutex = service.reportMutex
        // Unlocking in finally means an exception from processReports cannot leave the mutex held
        // and block later report processing.
        mutex.lock(null)
        try {
            service.processReports("checkOut")
        } finally {
            mutex.unlock(null)
        }
    }
}
