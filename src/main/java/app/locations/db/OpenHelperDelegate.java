/*
 * Room open-helper delegate for the my_locations database. It creates and drops the single
 * my_locations table and forwards create, open and destructive-migration events to the database's
 * registered callbacks. It also checks that the table on disk has the expected columns. The
 * constructor passes 3 to the base class as the schema version that Room compares with the stored
 * one. onOpen attaches the opened SupportSQLiteDatabase to the database object before any callback
 * runs.
 */
package app.locations.db;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.obnenor.mobile.data.local.db.my_locations_db.MyLocationsDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class OpenHelperDelegate extends RoomOpenHelper.Delegate
{
    public final MyLocationsDatabase_Impl db;

    public OpenHelperDelegate(final MyLocationsDatabase_Impl db) {
        super(3);
        this.db = db;
    }

    @Override
    public final void createAllTables(final SupportSQLiteDatabase supportSQLiteDatabase) {
        // The column names and types here must agree with onValidateSchema and with the binding
        // order the adapters use. AUTOINCREMENT on the id keeps new ids above any id used before,
        // even after deletes.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `my_locations` (`carrierName` TEXT, `sendTime` INTEGER, `gpsTime` INTEGER, `latitude` REAL, `longitude` REAL, `batteryLevel` REAL, `address` TEXT, `gpsAccuracy` REAL, `sos` INTEGER, `manualAddress` TEXT, `manualLat` REAL, `manualLon` REAL, `timedCheckInStatus` TEXT, `locationHistoryRecordId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash in a fixed row of room_master_table. INSERT OR REPLACE
        // keeps that table at a single row, and Room compares the stored hash with the one it
        // expects when it opens the database.
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '375e967b8af51969054de3ff2f8a73e0')");
    }

    @Override
    public final void dropAllTables(final SupportSQLiteDatabase supportSQLiteDatabase) {
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `my_locations`");
        // The callback list may be null, in which case no listener is told about the destructive
        // migration.
        final List callbacks = MyLocationsDatabase_Impl.getCallbacks(this.db);
        if (callbacks != null) {
            final List list = callbacks;
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((RoomDatabase.Callback)iterator.next()).onDestructiveMigration(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onCreate(final SupportSQLiteDatabase supportSQLiteDatabase) {
        final List callbacks = MyLocationsDatabase_Impl.getCallbacks(this.db);
        if (callbacks != null) {
            final Iterator iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                ((RoomDatabase.Callback)iterator.next()).onCreate(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onOpen(final SupportSQLiteDatabase supportSQLiteDatabase) {
        // The handle is stored and the invalidation tracker is initialised before the callbacks
        // fire, so an onOpen callback can already query through the database object.
        MyLocationsDatabase_Impl.setDatabase(this.db, supportSQLiteDatabase);
        this.db.internalInitInvalidationTracker(supportSQLiteDatabase);
        final List callbacks = MyLocationsDatabase_Impl.getCallbacks(this.db);
        if (callbacks != null) {
            final Iterator iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                ((RoomDatabase.Callback)iterator.next()).onOpen(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onPostMigrate(final SupportSQLiteDatabase supportSQLiteDatabase) {
    }

    @Override
    public final void onPreMigrate(final SupportSQLiteDatabase supportSQLiteDatabase) {
        // Drops Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase supportSQLiteDatabase) {
        // Each Column is given name, type, notNull, primary-key position, default value and
        // origin. Only the id is NOT NULL and primary-key column 1, and every other column has
        // position 0, meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> hashMap = new HashMap<String, TableInfo.Column>(14);
        hashMap.put("carrierName", new TableInfo.Column("carrierName", "TEXT", false, 0, null, 1));
        hashMap.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", false, 0, null, 1));
        hashMap.put("gpsTime", new TableInfo.Column("gpsTime", "INTEGER", false, 0, null, 1));
        hashMap.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        hashMap.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        hashMap.put("batteryLevel", new TableInfo.Column("batteryLevel", "REAL", false, 0, null, 1));
        hashMap.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        hashMap.put("gpsAccuracy", new TableInfo.Column("gpsAccuracy", "REAL", false, 0, null, 1));
        hashMap.put("sos", new TableInfo.Column("sos", "INTEGER", false, 0, null, 1));
        hashMap.put("manualAddress", new TableInfo.Column("manualAddress", "TEXT", false, 0, null, 1));
        hashMap.put("manualLat", new TableInfo.Column("manualLat", "REAL", false, 0, null, 1));
        hashMap.put("manualLon", new TableInfo.Column("manualLon", "REAL", false, 0, null, 1));
        hashMap.put("timedCheckInStatus", new TableInfo.Column("timedCheckInStatus", "TEXT", false, 0, null, 1));
        hashMap.put("locationHistoryRecordId", new TableInfo.Column("locationHistoryRecordId", "INTEGER", true, 1, null, 1));
        final TableInfo tableInfo = new TableInfo("my_locations", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo read = TableInfo.read(supportSQLiteDatabase, "my_locations");
        // Validation fails on any difference in column names, types, nullability or primary key.
        // The message then shows the expected definition and the definition read from disk.
        if (!tableInfo.equals(read)) {
            return new RoomOpenHelper.ValidationResult(false, "my_locations(com.obnenor.mobile.data.local.db.LocationHistoryRecord).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
        }
        return new RoomOpenHelper.ValidationResult(true, (String)null);
    }
}
