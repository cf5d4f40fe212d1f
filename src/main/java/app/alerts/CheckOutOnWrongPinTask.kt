package app.alerts

import app.device.DeviceReportLoader
import app.reporting.ReportClass
import app.support.CommonUtils
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.utils.CheckInServerStates

/**
 * Marks the stored report as checked out with the wrong-PIN status, saves and sends it, then syncs
 * the check-in state.
 */
class CheckOutOnWrongPinTask(private val service: LocationTrackingForegroundService) {

    suspend fun run() {
        // Falls back to a default report when none has been stored yet.
        val state = service.locationStorage.readLastReport() ?: run { DeviceReportLoader.createDefault(service.applicationContext) }
        service.logDebug("check out in proigress")
        val reason = service.prefs.getCheckInState().checkinNote
        val date = null
        state.checkIn = date
        state.checkInExpirationMinutes = 0
        state.checkedOut = true
        state.checkInNote = reason
        state.checkInStatus = CheckInServerStates.WrongPin.value
        state.reportClass = ReportClass.ReportMBMCO
        service.logDebug("data after " + state.describeCheckIn())
        service.locationStorage.writeLastReport(state)
        CommonUtils.fetchReport(service.locationStorage, state, service.prefs.getCheckInState().isSOSState,)
        // The lock covers only the sync, and finally releases it even if the sync throws.
        service.reportMutex.lock()

        try{
            service.syncCheckInState("checkOutOnIncorrectPin")
        }finally {
            service.reportMutex.unlock()
        }

    }
}
