/*
 * Supplies the SQL for a Room shared statement on device_report, with the mode choosing between
 * clearing the table and trimming it to its newest rows.
 */
package app.db.schema;

import androidx.room.SharedSQLiteStatement;

import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase;

public final class DeleteReportsStatement extends SharedSQLiteStatement {
    public final int mode;
    public DeleteReportsStatement(DeviceReportDatabase deviceReportDatabase, int mode) {
        super(deviceReportDatabase);
        this.mode = mode;
    }

    @Override
    public final String createQuery() {
        // Mode 0 deletes every row. Any other mode keeps only the ? rows with the highest ids, so
        // binding 100 leaves at most 100 rows.
        return switch (mode) {
            case 0 -> "DELETE FROM device_report";
            default -> "DELETE FROM device_report WHERE id not in (SELECT id FROM device_report ORDER BY id DESC LIMIT ?)";
        };
    }

}
