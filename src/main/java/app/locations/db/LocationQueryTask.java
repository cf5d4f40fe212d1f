/*
 * Wraps a LocationDao operation as a Callable, with the operation chosen by mode. Mode 0 runs a
 * prepared RoomSQLiteQuery and maps each row to a LocationHistoryRecord. Any other mode inserts an
 * ArrayList of records through the DAO's insertion adapter in one transaction. The argument field
 * holds the query for mode 0 and the list otherwise, so the mode must match the argument's type or
 * the casts throw. In mode 0, finalize releases the query when the task is garbage collected.
 */
package app.locations.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.obnenor.mobile.data.local.db.LocationHistoryRecord;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Unit;

// Reads all location records (mode 0) or inserts a list of them (any other mode).
public final class LocationQueryTask implements Callable
{
    public final int mode;
    public final Object target;
    public final Object argument;

    public LocationQueryTask(final int mode, final Object target, final Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    /**
     * In mode 0 the held query is released at collection time and Object.finalize is not called.
     * Only other modes reach super.finalize.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (this.mode) {
            default: {
                super.finalize();
                return;
            }
            case 0: {
                final RoomSQLiteQuery roomSQLiteQuery = (RoomSQLiteQuery)this.argument;
                roomSQLiteQuery.release();
                break;
            }
        }
    }

    @Override
    public final Object call() {
        final int mode = this.mode;
        final Object argument = this.argument;
        final Object target = this.target;
        switch (mode) {
            default: {
                final LocationDao locationDao = (LocationDao)target;
                final RoomDatabase roomDatabase = (RoomDatabase)locationDao.database;
                // The whole list is inserted in one transaction. setTransactionSuccessful is
                // reached only if insert returns, so a failure part-way through rolls back every
                // row of the list.
                roomDatabase.beginTransaction();
                try {
                    ((EntityInsertionAdapter)((LocationDao)target).insertAdapter).insert((ArrayList)argument);
                    ((RoomDatabase)((LocationDao)target).database).setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    final RoomDatabase roomDatabase2 = (RoomDatabase)locationDao.database;
                    roomDatabase2.endTransaction();
                }
            }
            case 0: {
                // false asks DBUtil not to copy the cursor and null passes no cancellation signal;
                // the query is not released here.
                final Cursor query = DBUtil.query((RoomDatabase)((LocationDao)target).database, (RoomSQLiteQuery)argument, false, null);
                try {
                    // Column indexes are looked up once before the loop. getColumnIndexOrThrow
                    // throws if the result lacks any of these fourteen names, so the query must
                    // select all of them.
                    final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "carrierName");
                    final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sendTime");
                    final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "gpsTime");
                    final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "latitude");
                    final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "longitude");
                    final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "batteryLevel");
                    final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "address");
                    final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "gpsAccuracy");
                    final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "sos");
                    final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "manualAddress");
                    final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "manualLat");
                    final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "manualLon");
                    final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "timedCheckInStatus");
                    final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "locationHistoryRecordId");
                    // The list is presized to the row count; a query with no rows returns an empty
                    // list, not null.
                    final ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Each nullable column is tested with isNull first, so SQL NULL becomes a
                        // Java null instead of a primitive default such as 0 or 0.0.
                        final String carrierName = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        final Long sendTime = query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2));
                        final Long gpsTime = query.isNull(columnIndexOrThrow3) ? null : Long.valueOf(query.getLong(columnIndexOrThrow3));
                        final Double latitude = query.isNull(columnIndexOrThrow4) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow4));
                        final Double longitude = query.isNull(columnIndexOrThrow5) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow5));
                        final Float batteryLevel = query.isNull(columnIndexOrThrow6) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow6));
                        final String address = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                        final Float gpsAccuracy = query.isNull(columnIndexOrThrow8) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow8));
                        Integer sosValue;
                        // sos is stored as INTEGER. NULL stays null, 0 becomes false and any other
                        // value, e.g. 1 or 2, becomes true.
                        if (query.isNull(columnIndexOrThrow9)) {
                            sosValue = null;
                        }
                        else {
                            sosValue = query.getInt(columnIndexOrThrow9);
                        }
                        Boolean sos = null;
                        if (sosValue != null) {
                            sos = (sosValue != 0);
                        }
                        final String manualAddress = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                        final Double manualLat = query.isNull(columnIndexOrThrow11) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow11));
                        final Double manualLon = query.isNull(columnIndexOrThrow12) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow12));
                        String timedCheckInStatus;
                        if (query.isNull(columnIndexOrThrow13)) {
                            timedCheckInStatus = null;
                        }
                        else {
                            timedCheckInStatus = query.getString(columnIndexOrThrow13);
                        }
                        // The record is built from the thirteen data columns only; the id is not a
                        // constructor argument and is set on the next line.
                        final LocationHistoryRecord locationHistoryRecord = new LocationHistoryRecord(carrierName, sendTime, gpsTime, latitude, longitude, batteryLevel, address, gpsAccuracy, sos, manualAddress, manualLat, manualLon, timedCheckInStatus);
                        // The id is read without an isNull check. It is the NOT NULL primary key
                        // in the table that OpenHelperDelegate creates.
                        locationHistoryRecord.setLocationHistoryRecordId(query.getInt(columnIndexOrThrow14));
                        list.add(locationHistoryRecord);
                    }
                    return list;
                }
                finally {
                    // Closing in finally frees the cursor even when a column lookup or record
                    // construction throws.
                    query.close();
                }
            }
        }
    }
}
