/*
 * Declares a Room database at schema version 3 that stores LocationHistoryRecord rows and gives
 * access to them through a LocationDao.
 */
package com.obnenor.mobile.data.local.db.my_locations_db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import app.locations.db.LocationDao

@Database(entities = [LocationHistoryRecord::class], version = 3)
abstract class MyLocationsDatabase : RoomDatabase() {
    abstract fun getMyLocationsDao(): LocationDao

}
