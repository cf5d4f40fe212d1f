/*
 * Fills two int arrays once, when the class loads, giving each enum constant a fixed case number
 * by its ordinal. In the first array, Privacy, Regular and Scheduled of LocationMonitoringType
 * become 1 to 3. In the second, Normal, SOSOnly, CheckInOnly, SOSCheckIn and SOSFailed of
 * CurrentReportingState become 1 to 5. Each array is sized from values(), so any constant not
 * listed keeps 0.
 */
package app.alerts;

import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings;
import com.obnenor.mobile.utils.LocationMonitoringType;

// Ordinal lookup tables used by switches over these enums
public abstract class ReportingStateMaps {
    public static final int[] $SwitchMap$com$alertgps$mobile$utils$LocationMonitoringType;
    public static final int[] $SwitchMap$com$alertgps$mobile$data$local$model$reporting_settings$ReportingSettings$CurrentReportingState;

    static {
        int[] monitoringTypes = new int[LocationMonitoringType.values().length];
        // Each assignment has its own try, so a constant missing at runtime (NoSuchFieldError)
        // leaves only its own slot at 0 and the remaining slots are still filled.
        try {
            monitoringTypes[LocationMonitoringType.Privacy.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            monitoringTypes[LocationMonitoringType.Regular.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            monitoringTypes[LocationMonitoringType.Scheduled.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$alertgps$mobile$utils$LocationMonitoringType = monitoringTypes;
        int[] reportingStates = new int[ReportingSettings.CurrentReportingState.values().length];
        try {
            reportingStates[ReportingSettings.CurrentReportingState.Normal.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            reportingStates[ReportingSettings.CurrentReportingState.SOSOnly.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            reportingStates[ReportingSettings.CurrentReportingState.CheckInOnly.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            reportingStates[ReportingSettings.CurrentReportingState.SOSCheckIn.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            reportingStates[ReportingSettings.CurrentReportingState.SOSFailed.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$alertgps$mobile$data$local$model$reporting_settings$ReportingSettings$CurrentReportingState = reportingStates;
    }
}
