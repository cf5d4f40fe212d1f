package com.obnenor.mobile.data.local.db.device_report_db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.db.schema.DeviceReportDao_Impl
import com.obnenor.mobile.data.local.db.DeviceReportData

/**
 * The converters are written out in the DAO's adapters (enums by name, the schedule as JSON); any
 * change to DeviceReportData columns needs a version bump.
 */
@Database(entities = [DeviceReportData::class], version = 9)
abstract class DeviceReportDatabase : RoomDatabase() {
    abstract fun getDeviceReportDao(): DeviceReportDao_Impl

}
