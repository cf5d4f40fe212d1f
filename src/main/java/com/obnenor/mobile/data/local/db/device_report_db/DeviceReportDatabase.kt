package com.obnenor.mobile.data.local.db.device_report_db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.location.LocationHelper
import com.obnenor.mobile.data.local.db.DeviceReportData
import devicereports.DeviceReportDao

/**
 * Converters from LocationHelper apply to every entity and DAO here; any change to
 * DeviceReportData columns needs a version bump.
 */
@TypeConverters(value = [LocationHelper::class])
@Database(entities = [DeviceReportData::class], version = 9)
abstract class DeviceReportDatabase : RoomDatabase() {
    abstract fun getDeviceReportDao(): DeviceReportDao

}
