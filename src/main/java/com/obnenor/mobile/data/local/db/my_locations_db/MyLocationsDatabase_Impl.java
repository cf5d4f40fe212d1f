/*
 * Room's implementation of the saved locations database. createOpenHelper wraps OpenHelperDelegate
 * in a RoomOpenHelper that creates, opens or migrates the file, and the invalidation tracker
 * watches only the my_locations table. getMyLocationsDao builds its LocationDao once, using a
 * volatile field and a lock. The two static helpers give the delegate access to the protected
 * callbacks and database fields.
 */
package com.obnenor.mobile.data.local.db.my_locations_db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.locations.db.LocationDao;
import app.locations.db.OpenHelperDelegate;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room database that Room.databaseBuilder finds by name: it opens "my-locations-db" through
 * OpenHelperDelegate (schema version 3) and hands out the one DAO.
 */
public final class MyLocationsDatabase_Impl extends MyLocationsDatabase {
    /**
     * Volatile so that the unlocked read in getMyLocationsDao never sees a half-built DAO.
     */
    private volatile LocationDao myLocationsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The identity hash is the one OpenHelperDelegate stores in room_master_table.
        RoomOpenHelper callback = new RoomOpenHelper(config, new OpenHelperDelegate(this), "375e967b8af51969054de3ff2f8a73e0", "375e967b8af51969054de3ff2f8a73e0");
        // Builds the helper from the configured factory, naming the file config.name.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks one table, with no shadow tables or views.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "my_locations");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless the database allows main-thread
        // queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Deleting inside the transaction makes the clear all-or-nothing.
            db.execSQL("DELETE FROM `my_locations`");
            setTransactionSuccessful();
        } finally {
            // Runs in finally, so a failed delete is rolled back.
            endTransaction();
            // The full checkpoint flushes the log into the database file first. VACUUM is skipped
            // while any transaction is open, since it cannot run inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // The DAO's adapters convert by themselves, so no converter has to be provided.
        return Collections.singletonMap(LocationDao.class, Collections.<Class<?>>emptyList());
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return Collections.emptySet();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared.
        return Collections.emptyList();
    }

    @Override
    public LocationDao getMyLocationsDao() {
        // Returns the existing DAO without locking.
        if (myLocationsDao != null) {
            return myLocationsDao;
        }
        synchronized (this) {
            // Checked again under the lock, so only one DAO is ever built.
            if (myLocationsDao == null) {
                myLocationsDao = new LocationDao(this);
            }
            return myLocationsDao;
        }
    }

    // The open-helper delegate calls these from its own package.
    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    public static List<? extends RoomDatabase.Callback> getCallbacks(MyLocationsDatabase_Impl database) {
        // Hands the protected callback list to the delegate.
        return database.mCallbacks;
    }

    public static void setDatabase(MyLocationsDatabase_Impl database, SupportSQLiteDatabase db) {
        // Lets the delegate set the opened database.
        database.mDatabase = db;
    }
}
