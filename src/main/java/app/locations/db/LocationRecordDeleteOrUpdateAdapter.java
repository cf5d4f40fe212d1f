/*
 * Binds a LocationHistoryRecord to one of two statements chosen by the same mode, either delete by
 * id or a full-row update. Because createQuery and bindRecord both switch on mode, the placeholder
 * positions always line up with the SQL. Room's handle calls bind for each entity, bind forwards
 * to bindRecord, and bindRecord selects its branch by mode again. The delete has one placeholder.
 * The update has fifteen: fourteen SET values followed by the WHERE id.
 */
package app.locations.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obnenor.mobile.data.local.db.LocationHistoryRecord;
import com.obnenor.mobile.data.local.db.my_locations_db.MyLocationsDatabase;

// Mode 0 deletes a record by id; any other mode updates all of its columns.
public final class LocationRecordDeleteOrUpdateAdapter extends EntityDeletionOrUpdateAdapter
{
    public final int mode;

    public LocationRecordDeleteOrUpdateAdapter(final MyLocationsDatabase myLocationsDatabase, final int mode) {
        super(myLocationsDatabase);
        this.mode = mode;
    }

    /**
     * Placeholder indexes in the default branch must follow the column order of the UPDATE text in
     * createQuery; reordering one without the other writes values into the wrong columns.
     */
    public final void bindRecord(final SupportSQLiteStatement supportSQLiteStatement, final LocationHistoryRecord locationHistoryRecord) {
        switch (this.mode) {
            default: {
                // Each nullable field is bound with bindNull when absent, so the column is written
                // as SQL NULL rather than skipped.
                if (locationHistoryRecord.getCarrierName() == null) {
                    supportSQLiteStatement.bindNull(1);
                }
                else {
                    supportSQLiteStatement.bindString(1, locationHistoryRecord.getCarrierName());
                }
                if (locationHistoryRecord.getSendTime() == null) {
                    supportSQLiteStatement.bindNull(2);
                }
                else {
                    supportSQLiteStatement.bindLong(2, locationHistoryRecord.getSendTime());
                }
                if (locationHistoryRecord.getGpsTime() == null) {
                    supportSQLiteStatement.bindNull(3);
                }
                else {
                    supportSQLiteStatement.bindLong(3, locationHistoryRecord.getGpsTime());
                }
                if (locationHistoryRecord.getLatitude() == null) {
                    supportSQLiteStatement.bindNull(4);
                }
                else {
                    supportSQLiteStatement.bindDouble(4, locationHistoryRecord.getLatitude());
                }
                if (locationHistoryRecord.getLongitude() == null) {
                    supportSQLiteStatement.bindNull(5);
                }
                else {
                    supportSQLiteStatement.bindDouble(5, locationHistoryRecord.getLongitude());
                }
                if (locationHistoryRecord.getBatteryLevel() == null) {
                    supportSQLiteStatement.bindNull(6);
                }
                else {
                    // Float fields are widened to double because the statement binds reals only as
                    // doubles; for example, 0.85f is stored as about 0.8500000238.
                    supportSQLiteStatement.bindDouble(6, (double)locationHistoryRecord.getBatteryLevel());
                }
                if (locationHistoryRecord.getAddress() == null) {
                    supportSQLiteStatement.bindNull(7);
                }
                else {
                    supportSQLiteStatement.bindString(7, locationHistoryRecord.getAddress());
                }
                if (locationHistoryRecord.getGpsAccuracy() == null) {
                    supportSQLiteStatement.bindNull(8);
                }
                else {
                    supportSQLiteStatement.bindDouble(8, (double)locationHistoryRecord.getGpsAccuracy());
                }
                // sos maps true to 1, false to 0 and null to SQL NULL, which is the reverse of the
                // mapping on the read path in LocationQueryTask.
                Integer value;
                if (locationHistoryRecord.getSos() == null) {
                    value = null;
                }
                else {
                    value = (locationHistoryRecord.getSos() ? 1 : 0);
                }
                if (value == null) {
                    supportSQLiteStatement.bindNull(9);
                }
                else {
                    supportSQLiteStatement.bindLong(9, (long)value);
                }
                if (locationHistoryRecord.getManualAddress() == null) {
                    supportSQLiteStatement.bindNull(10);
                }
                else {
                    supportSQLiteStatement.bindString(10, locationHistoryRecord.getManualAddress());
                }
                if (locationHistoryRecord.getManualLat() == null) {
                    supportSQLiteStatement.bindNull(11);
                }
                else {
                    supportSQLiteStatement.bindDouble(11, locationHistoryRecord.getManualLat());
                }
                if (locationHistoryRecord.getManualLon() == null) {
                    supportSQLiteStatement.bindNull(12);
                }
                else {
                    supportSQLiteStatement.bindDouble(12, locationHistoryRecord.getManualLon());
                }
                if (locationHistoryRecord.getTimedCheckInStatus() == null) {
                    supportSQLiteStatement.bindNull(13);
                }
                else {
                    supportSQLiteStatement.bindString(13, locationHistoryRecord.getTimedCheckInStatus());
                }
                // Position 14 sets the id column to its own value and position 15 selects the row
                // by that id, so an update never changes the key. A record whose id matches no row
                // updates nothing.
                supportSQLiteStatement.bindLong(14, (long)locationHistoryRecord.getLocationHistoryRecordId());
                supportSQLiteStatement.bindLong(15, (long)locationHistoryRecord.getLocationHistoryRecordId());
                return;
            }
            // The delete binds only the id, to its single placeholder; the other fields are
            // ignored.
            case 0: {
                supportSQLiteStatement.bindLong(1, (long)locationHistoryRecord.getLocationHistoryRecordId());
            }
        }
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object item) {
        // Both branches call bindRecord, which chooses the binding by mode itself.
        switch (this.mode) {
            case 0: {
                this.bindRecord(statement, (LocationHistoryRecord)item);
                return;
            }
            default: {
                this.bindRecord(statement, (LocationHistoryRecord)item);
            }
        }
    }

    @Override
    public final String createQuery() {
        switch (this.mode) {
            default: {
                // With OR ABORT, a constraint violation aborts this statement and raises an error.
                return "UPDATE OR ABORT `my_locations` SET `carrierName` = ?,`sendTime` = ?,`gpsTime` = ?,`latitude` = ?,`longitude` = ?,`batteryLevel` = ?,`address` = ?,`gpsAccuracy` = ?,`sos` = ?,`manualAddress` = ?,`manualLat` = ?,`manualLon` = ?,`timedCheckInStatus` = ?,`locationHistoryRecordId` = ? WHERE `locationHistoryRecordId` = ?";
            }
            case 0: {
                return "DELETE FROM `my_locations` WHERE `locationHistoryRecordId` = ?";
            }
        }
    }
}
