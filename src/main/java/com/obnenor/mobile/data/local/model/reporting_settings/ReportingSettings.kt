/*
 * Holds the reporting configuration together with a small state machine over
 * CurrentReportingState, which folds the SOS and check-in flags into one value. Each enable or
 * disable method takes the other flag's current status, so switching one mode keeps the other as
 * it was. shouldHandleLocation combines the monitoring type with that state to decide whether a
 * location is processed, and consults ReportingWindow only for scheduled monitoring in the Normal
 * state. default seeds regular monitoring and the per-mode settings from a single interval.
 */
package com.obnenor.mobile.data.local.model.reporting_settings

import app.auth.ReportingWindow
import com.obnenor.mobile.utils.LocationMonitoringType

data class ReportingSettings(
    var reportingInterval: Int,
    var currentReportingState: CurrentReportingState,
    var locationMonitoringType: LocationMonitoringType,
    var regularSettings: ReportingSettingsType.RegularReporting,
    var scheduledSettings: ReportingSettingsType.ScheduledReporting,
    var sosOnlySettings: ReportingSettingsType.SOSOnlyReporting,
    var checkinNote: String? = null
) {

    /**
     * Any state other than Normal forces handling under every monitoring type. Normal is the only
     * state that differs: Regular always handles, Privacy never does, and Scheduled asks
     * ReportingWindow.
     */
    fun shouldHandleLocation(): Boolean {
        // The type may still be missing when the settings were deserialized from older data
        return when (locationMonitoringType ?: LocationMonitoringType.Regular) {
            LocationMonitoringType.Regular -> true
            LocationMonitoringType.Privacy -> when (currentReportingState) {
                CurrentReportingState.Normal -> false
                CurrentReportingState.SOSCheckIn,
                CurrentReportingState.SOSOnly,
                CurrentReportingState.CheckInOnly,
                CurrentReportingState.SOSFailed -> true
            }
            LocationMonitoringType.Scheduled ->  when (currentReportingState) {
                CurrentReportingState.Normal ->  ReportingWindow.isReportingAllowedNow(this)
                CurrentReportingState.SOSCheckIn,
                CurrentReportingState.SOSOnly,
                CurrentReportingState.CheckInOnly,
                CurrentReportingState.SOSFailed -> true
            }
        }
    }

    /**
     * SOSCheckIn means both SOS and check-in are active; SOSFailed counts as an SOS state but not
     * as a check-in state.
     */
    enum class CurrentReportingState {
        Normal,
        SOSFailed,
        SOSCheckIn,
        SOSOnly,
        CheckInOnly
    }

    fun enableCheckIn(isSOSEnabled: Boolean) {
        currentReportingState = if (isSOSEnabled) {
            CurrentReportingState.SOSCheckIn
        } else {
            CurrentReportingState.CheckInOnly
        }
    }

    /**
     * With SOS on, SOSCheckIn drops to SOSOnly; with SOS off, CheckInOnly drops to Normal. The
     * current state itself is never read, so the caller's flag alone picks the result.
     */
    fun disableCheckIn(isSOSEnabled: Boolean) {
        currentReportingState = if (isSOSEnabled) {
            CurrentReportingState.SOSOnly
        } else {
            CurrentReportingState.Normal
        }
    }

    fun disableSOS(isCheckInEnabled: Boolean) {
        currentReportingState = if (isCheckInEnabled) {
            CurrentReportingState.CheckInOnly
        } else {
            CurrentReportingState.Normal
        }
    }

    /**
     * Both flags are nullable. If neither is true and they are not both false, for example null
     * and false, no branch matches and the state stays as it was, such as SOSFailed.
     */
    fun disableSOSFailed(isSOSEnabled: Boolean?, isSOSCheckInEnabled: Boolean?) {
        when {
            isSOSEnabled == true && isSOSCheckInEnabled == true -> {
                currentReportingState = CurrentReportingState.SOSCheckIn
            }

            isSOSEnabled == true -> {
                currentReportingState = CurrentReportingState.SOSOnly
            }

            isSOSCheckInEnabled == true -> {
                currentReportingState = CurrentReportingState.CheckInOnly
            }

            isSOSEnabled == false && isSOSCheckInEnabled == false -> {
                currentReportingState = CurrentReportingState.Normal
            }
        }
    }

    fun enableSOS(isCheckInEnabled: Boolean) {
        currentReportingState = if (isCheckInEnabled) {
            CurrentReportingState.SOSCheckIn
        } else {
            CurrentReportingState.SOSOnly
        }
    }

    fun enableSOSFailed(){
        currentReportingState = CurrentReportingState.SOSFailed
    }

    fun isSOSState(): Boolean {
        return currentReportingState == CurrentReportingState.SOSOnly ||
                currentReportingState == CurrentReportingState.SOSCheckIn ||
                currentReportingState == CurrentReportingState.SOSFailed
    }
    /**
     * This is the property view of isSOSState(). The JvmName sosState stops its getter from
     * clashing with the function's JVM signature.
     */
    val isSOSState: Boolean @JvmName("sosState") get() = isSOSState()

    fun isCheckInState(): Boolean {
        return currentReportingState == CurrentReportingState.CheckInOnly ||
                currentReportingState == CurrentReportingState.SOSCheckIn
    }

    fun isSOSFailedState(): Boolean {
        return currentReportingState == CurrentReportingState.SOSFailed
    }


    companion object {
        fun default(
            reportingInterval: Int,
            reportingState: CurrentReportingState
        ): ReportingSettings {
            // Only the regular and scheduled settings receive the interval, and checkinNote is
            // left null.
            return ReportingSettings(
                reportingInterval,
                reportingState,
                LocationMonitoringType.Regular,
                ReportingSettingsType.RegularReporting.default(reportingInterval),
                ReportingSettingsType.ScheduledReporting.default(reportingInterval),
                ReportingSettingsType.SOSOnlyReporting.default()
            )
        }
    }
}
