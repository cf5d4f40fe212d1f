/*
 * Records a check-out caused by a wrong PIN. It takes the last stored report, or a freshly built
 * one, clears the check-in time and expiry, and marks the check-in as updated with WrongPin status
 * and the stored note. It then stores the result as both the last report and a saved report, and
 * has the service process reports.
 */
package app.alerts

import app.prefs2.SettingsStore
import app.report.LocationReportRepository
import report.ReportClass
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.utils.CheckInServerStates

class CheckOutOnWrongPinTask(private val service: LocationTrackingForegroundService) {

    suspend fun run() {
        val state = (service.locationStorage as LocationReportRepository).readLastReport() ?: run { service.buildReport() }
        service.log("check out in progress")
        val reason = (service.prefs as SettingsStore).currentState().checkinNote
        val date = null
        state.checkIn = date
        state.checkInExpirationMinutes = 0
        state.checkInUpdated = true
        state.checkInMessage = reason
        state.checkInStatus = CheckInServerStates.WrongPin.value
        state.reportClass = ReportClass.ReportMBMCO
        service.log("data after " + state.describeCheckIn())
        (service.locationStorage as LocationReportRepository).writeLastReport(state)
        (service.locationStorage as LocationReportRepository).saveReport(state, (service.prefs as SettingsStore).currentState().isSOSState, false)
        // Locking outside the try and unlocking in finally keeps reportMutex released even if
        // processing throws.
        service.reportMutex.lock()

        try{
            service.processReports("checkOutOnIncorrectPin")
        }finally {
            service.reportMutex.unlock()
        }

    }
}
