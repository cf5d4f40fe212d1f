/*
 * Room's implementation of the device report database. createOpenHelper builds the SQLite helper
 * around a RoomOpenHelper, which runs the delegate's create, open and migration steps. The
 * invalidation tracker watches the single device_report table. The DAO is built lazily, at most
 * once, with double-checked locking. The static getCallbacks and setDatabase let the delegate
 * reach the protected mCallbacks and mDatabase fields.
 */
package com.obnenor.mobile.data.local.db.device_report_db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.schema.DeviceReportDao_Impl;
import app.db.schema.DeviceReportOpenHelperDelegate;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room database that Room.databaseBuilder finds by name: it opens "device-report-db" through
 * DeviceReportOpenHelperDelegate (schema version 9) and hands out the one DAO.
 */
public final class DeviceReportDatabase_Impl extends DeviceReportDatabase {
    /**
     * Volatile, so the lock-free read in getDeviceReportDao sees a fully built DAO.
     */
    private volatile DeviceReportDao_Impl deviceReportDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The identity hash is the one DeviceReportOpenHelperDelegate stores in room_master_table.
        RoomOpenHelper callback = new RoomOpenHelper(config, new DeviceReportOpenHelperDelegate(this), "10a0f223f84fd596685281a02573e656", "10a0f223f84fd596685281a02573e656");
        // The factory from the configuration builds the helper under the configured name, with
        // RoomOpenHelper as its callback.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views: only device_report is tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "device_report");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this on the main thread unless the database allows main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // The delete runs inside a transaction, so it removes either all rows or none.
            db.execSQL("DELETE FROM `device_report`");
            setTransactionSuccessful();
        } finally {
            // Ended in finally, so a failed delete rolls back instead of leaving the transaction
            // open.
            endTransaction();
            // The checkpoint moves the write-ahead log into the main file before VACUUM shrinks
            // it. VACUUM cannot run inside a transaction, hence the check.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // The DAO's adapters convert by themselves, so no converter has to be provided.
        return Collections.singletonMap(DeviceReportDao_Impl.class, Collections.<Class<?>>emptyList());
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations, so no specs are needed.
        return Collections.emptySet();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Collections.emptyList();
    }

    @Override
    public DeviceReportDao_Impl getDeviceReportDao() {
        // The fast path returns the built DAO without taking the lock.
        if (deviceReportDao != null) {
            return deviceReportDao;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads cannot each build a DAO.
            if (deviceReportDao == null) {
                deviceReportDao = new DeviceReportDao_Impl(this);
            }
            return deviceReportDao;
        }
    }

    // The open-helper delegate calls these from its own package.
    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    public static List<? extends RoomDatabase.Callback> getCallbacks(DeviceReportDatabase_Impl database) {
        // Exposes the protected callback list to the delegate.
        return database.mCallbacks;
    }

    public static void setDatabase(DeviceReportDatabase_Impl database, SupportSQLiteDatabase db) {
        // Lets the delegate store the opened database in the protected field.
        database.mDatabase = db;
    }
}
