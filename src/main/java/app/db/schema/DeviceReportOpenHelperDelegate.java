/*
 * Tells Room how to create, drop, open and check the device_report database. createAllTables
 * builds the table and records an identity hash in room_master_table. dropAllTables, onCreate and
 * onOpen hand the connection to the database's registered callbacks, and onOpen first attaches the
 * connection to the database and starts invalidation tracking. onValidateSchema compares the live
 * table with the expected column set, so a mismatch is reported rather than used.
 */
package app.db.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class DeviceReportOpenHelperDelegate extends RoomOpenHelper.Delegate {
	public final DeviceReportDatabase_Impl database;

	public DeviceReportOpenHelperDelegate(DeviceReportDatabase_Impl database) {
		// The number given to the superclass is the schema version this delegate describes.
		super(9);
		this.database = database;
	}

	@Override // androidx.room.RoomOpenHelper.Delegate
	public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
		// This column list must match the one onValidateSchema expects. id is the only primary key
		// and autoincrements, and id and deviceTypeId are the only NOT NULL columns. IF NOT EXISTS
		// makes a repeated call harmless.
		supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `device_report` (`email` TEXT, `imei` TEXT, `latitude` REAL, `longitude` REAL, `realCurrentAddress` TEXT, `address` TEXT, `altitude` REAL, `velocity` REAL, `batteryLevel` REAL, `gpsTime` TEXT, `deviceName` TEXT, `firmwareVersion` TEXT, `gpsAccuracy` REAL, `userName` TEXT, `reportingInterval` INTEGER, `sos` INTEGER, `checkIn` INTEGER, `checkInExpirationMinutes` INTEGER, `checkInNote` TEXT, `performedDuringCheckIn` INTEGER, `logLocation` INTEGER, `infoReport` INTEGER, `timedCheckinStatus` TEXT, `gpsSignalStrength` REAL, `reportClass` TEXT, `sosActivationType` TEXT, `sosPhoneCall` INTEGER, `manualAddress` TEXT, `manualLat` REAL, `manualLon` REAL, `buffered` INTEGER, `lastKnown` INTEGER, `reporting_type` TEXT, `scheduled_reporting_interval` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceTypeId` INTEGER NOT NULL)");
		supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// Row 42 stores the identity hash that Room's open helper checks on later opens. INSERT OR
		// REPLACE keeps a single such row however often this runs.
		supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '10a0f223f84fd596685281a02573e656')");
	}

	@Override // androidx.room.RoomOpenHelper.Delegate
	public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
		// Only device_report is dropped and room_master_table stays. Each registered callback is
		// then told that a destructive migration happened.
		supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `device_report`");
		// A null callback list is skipped, so no callback runs.
		List list = DeviceReportDatabase_Impl.getCallbacks(database);
		if (list != null) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
			}
		}
	}

	@Override // androidx.room.RoomOpenHelper.Delegate
	public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
		List list = DeviceReportDatabase_Impl.getCallbacks(database);
		if (list != null) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
			}
		}
	}

	@Override // androidx.room.RoomOpenHelper.Delegate
	public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
		// The connection is attached to the database first, then the invalidation tracker is set
		// up on it, and only after that are the callbacks told the database is open.
		DeviceReportDatabase_Impl.setDatabase(database, supportSQLiteDatabase);
		database.internalInitInvalidationTracker(supportSQLiteDatabase);
		List list = DeviceReportDatabase_Impl.getCallbacks(database);
		if (list != null) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
			}
		}
	}

	@Override // androidx.room.RoomOpenHelper.Delegate
	public void onPostMigrate(SupportSQLiteDatabase db) {
	}

	@Override // androidx.room.RoomOpenHelper.Delegate
	public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
		// Removes any Room full-text-search sync triggers from the connection before the migration
		// steps run.
		DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
	}

	@Override // androidx.room.RoomOpenHelper.Delegate
	public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
		// Expected columns, keyed by name. Each Column takes the name, SQL type, not-null flag,
		// primary-key position (0 for none) and default value (null here). The initial capacity of
		// 36 equals the number of columns put below.
		HashMap<String, TableInfo.Column> hashMap = new HashMap(36);
		hashMap.put("email", new TableInfo.Column("email", "TEXT", false, 0, null,1));
		hashMap.put("imei", new TableInfo.Column("imei", "TEXT", false, 0, null,1));
		hashMap.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null,1));
		hashMap.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null,1));
		hashMap.put("realCurrentAddress", new TableInfo.Column("realCurrentAddress", "TEXT", false, 0, null,1));
		hashMap.put("address", new TableInfo.Column("address", "TEXT", false, 0, null,1));
		hashMap.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0, null,1));
		hashMap.put("velocity", new TableInfo.Column("velocity", "REAL", false, 0, null,1));
		hashMap.put("batteryLevel", new TableInfo.Column("batteryLevel", "REAL", false, 0, null,1));
		hashMap.put("gpsTime", new TableInfo.Column("gpsTime", "TEXT", false, 0, null,1));
		hashMap.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null,1));
		hashMap.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", false, 0, null,1));
		hashMap.put("gpsAccuracy", new TableInfo.Column("gpsAccuracy", "REAL", false, 0, null,1));
		hashMap.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null,1));
		hashMap.put("reportingInterval", new TableInfo.Column("reportingInterval", "INTEGER", false, 0, null,1));
		hashMap.put("sos", new TableInfo.Column("sos", "INTEGER", false, 0, null,1));
		hashMap.put("checkIn", new TableInfo.Column("checkIn", "INTEGER", false, 0, null,1));
		hashMap.put("checkInExpirationMinutes", new TableInfo.Column("checkInExpirationMinutes", "INTEGER", false, 0, null,1));
		hashMap.put("checkInNote", new TableInfo.Column("checkInNote", "TEXT", false, 0, null,1));
		hashMap.put("performedDuringCheckIn", new TableInfo.Column("performedDuringCheckIn", "INTEGER", false, 0, null,1));
		hashMap.put("logLocation", new TableInfo.Column("logLocation", "INTEGER", false, 0, null,1));
		hashMap.put("infoReport", new TableInfo.Column("infoReport", "INTEGER", false, 0, null,1));
		hashMap.put("timedCheckinStatus", new TableInfo.Column("timedCheckinStatus", "TEXT", false, 0, null,1));
		hashMap.put("gpsSignalStrength", new TableInfo.Column("gpsSignalStrength", "REAL", false, 0, null,1));
		hashMap.put("reportClass", new TableInfo.Column("reportClass", "TEXT", false, 0, null,1));
		hashMap.put("sosActivationType", new TableInfo.Column("sosActivationType", "TEXT", false, 0, null,1));
		hashMap.put("sosPhoneCall", new TableInfo.Column("sosPhoneCall", "INTEGER", false, 0, null,1));
		hashMap.put("manualAddress", new TableInfo.Column("manualAddress", "TEXT", false, 0, null,1));
		hashMap.put("manualLat", new TableInfo.Column("manualLat", "REAL", false, 0, null,1));
		hashMap.put("manualLon", new TableInfo.Column("manualLon", "REAL", false, 0, null,1));
		hashMap.put("buffered", new TableInfo.Column("buffered", "INTEGER", false, 0, null,1));
		hashMap.put("lastKnown", new TableInfo.Column("lastKnown", "INTEGER", false, 0, null,1));
		hashMap.put("reporting_type", new TableInfo.Column("reporting_type", "TEXT", false, 0, null,1));
		hashMap.put("scheduled_reporting_interval", new TableInfo.Column("scheduled_reporting_interval", "TEXT", false, 0, null,1));
		// id is the only column with primary-key position 1. It and deviceTypeId are the only
		// columns flagged not null, which matches the CREATE TABLE.
		hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null,1));
		hashMap.put("deviceTypeId", new TableInfo.Column("deviceTypeId", "INTEGER", true, 0, null,1));
		// The empty sets declare that the table has no foreign keys and no indices.
		HashSet<TableInfo.ForeignKey> set = new HashSet(0);
		HashSet<TableInfo.Index> set1 = new HashSet(0);
		TableInfo tableInfo = new TableInfo("device_report", hashMap, set, set1);
		// TableInfo.read describes the live table through the connection, and equals then compares
		// the two descriptions.
		TableInfo read = TableInfo.read(supportSQLiteDatabase, "device_report");
		if (!tableInfo.equals(read)) {
			// A mismatch yields false with a message giving the expected and found descriptions,
			// which Room raises as an error instead of opening the database.
			return new RoomOpenHelper.ValidationResult(false, "device_report(com.obnenor.mobile.data.local.db.DeviceReportData).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
		}
		return new RoomOpenHelper.ValidationResult(true, null);
	}
}
