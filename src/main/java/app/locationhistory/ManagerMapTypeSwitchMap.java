/*
 * Lookup tables from enum ordinal to a small case number, used to switch over ReportType and
 * ManagerMapType. A slot left at 0 means that constant has no case.
 */
package app.locationhistory;

import com.obnenor.mobile.utils.ManagerMapType;

import app.events.ReportType;

public abstract class ManagerMapTypeSwitchMap {
    public static final int[] $SwitchMap$app$events$ReportType;
    public static final int[] $SwitchMap$com$alertgps$mobile$utils$ManagerMapType;

    static {
        int[] reportTypes = new int[ReportType.values().length];
        // Each store has its own try, so a constant missing from the enum at runtime
        // (NoSuchFieldError) leaves its slot at 0 and class initialization still succeeds.
        try {
            reportTypes[ReportType.LogLocation.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            reportTypes[ReportType.CheckIn.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            reportTypes[ReportType.InCheckIn.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            reportTypes[ReportType.CheckOut.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            reportTypes[ReportType.SOS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$events$ReportType = reportTypes;
        // CarrierRouteView maps to 1, Default maps to 2, and any other constant maps to 0.
        int[] mapTypes = new int[ManagerMapType.values().length];
        try {
            mapTypes[ManagerMapType.CarrierRouteView.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapTypes[ManagerMapType.Default.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$alertgps$mobile$utils$ManagerMapType = mapTypes;
    }
}
