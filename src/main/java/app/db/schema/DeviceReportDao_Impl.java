/*
 * Holds the Room pieces for the device_report table: the database, an insertion adapter, two
 * deletion-or-update adapters and two shared delete statements, all built on the same database in
 * the constructor. Callable tasks such as DeleteByIdTask and DeviceReportWriteTask read these
 * fields and cast them to the Room type they need. Two static helpers turn report enums into the
 * text that is stored.
 */
package app.db.schema;

import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase;

/**
 * Room DAO of the device_report buffer. The fields are untyped: callers cast them to the Room
 * class they need.
 */
public final class DeviceReportDao_Impl {
    public Object database;
    public Object insertAdapter;
    public Object deleteAdapter;
    public Object updateAdapter;
    public Object deleteReportsStatement;
    public Object deleteByIdStatement;

    /**
     * The adapters and statements all share the one database.
     */
    public DeviceReportDao_Impl(DeviceReportDatabase deviceReportDatabase) {
        this.database = deviceReportDatabase;
        this.insertAdapter = new ReportInsertionAdapter(this, deviceReportDatabase, 0);
        this.deleteAdapter = new ReportDeletionUpdateAdapter(this, deviceReportDatabase,0);
        this.updateAdapter = new ReportDeletionUpdateAdapter(this, deviceReportDatabase,1);
        this.deleteReportsStatement = new DeleteReportsStatement(deviceReportDatabase,0);
        // This statement uses mode 1, which is not a delete by id: it keeps only the newest rows,
        // up to a bound limit.
        this.deleteByIdStatement = new DeleteReportsStatement(deviceReportDatabase,1);
    }

    /**
     * Returns the constant's own name for the two listed ReportClass values. Any other value
     * throws IllegalArgumentException, and a null argument fails at the switch with
     * NullPointerException.
     */
    public static String reportingTypeToString(DeviceReportDao_Impl dao, report.ReportClass reportClass) {
        return switch (reportClass) {
            case MBHBT -> "MBHBT";
            case ReportMBMCO -> "ReportMBMCO";
            default ->
                    throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + reportClass);
        };
    }

    /**
     * Same mapping for ReportCategory: screen and button return their names. Any other value
     * throws IllegalArgumentException, and null fails at the switch.
     */
    public static String buttonTypeToString(DeviceReportDao_Impl dao, report.ReportCategory buttonType) {
        return switch (buttonType) {
            case screen -> "screen";
            case button -> "button";
            default ->
                    throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + buttonType);
        };
    }
}
