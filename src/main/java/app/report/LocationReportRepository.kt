/*
 * Keeps device reports in one Room DAO, location history in another, and the last report as JSON
 * in SharedPreferences. At construction a mode 0 ChangeObserver is attached to
 * invalidation-tracker LiveData for the my_locations table. After each change to that table the
 * rows are queried newest first, indexed and posted to myLocationsLiveData. Saving a report writes
 * it, runs a DeleteByIdTask sized by the configured buffer and, unless history is turned off, runs
 * a cleanup keyed to the start of the user's day and then inserts a history record.
 * lastKnownLocation rebuilds an Android Location from the stored JSON.
 */
package app.report

import android.content.SharedPreferences
import android.location.Location
import androidx.core.content.edit
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.auth.FlaggedLiveData
import app.config.AuthConstants
import app.db.schema.DeleteByIdTask
import app.db.schema.DeviceReportDao_Impl
import app.db.schema.DeviceReportQueryCallable
import app.db.schema.DeviceReportWriteTask
import app.locations.db.LocationCleanupTask
import app.locations.db.LocationDao
import app.locations.db.LocationQueryTask
import app.locations.db.LocationRecordTransaction
import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import app.support.CommonUtils
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.google.gson.Gson
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class LocationReportRepository(val prefs:SharedPreferences, private val userPrefs: AppConfig, private val locationDatabase: DeviceReportDao_Impl, val myLocationsDatabase: LocationDao, private val appSettings: AuthConstants) :
    HttpConfig {

    private val gson = Gson()
    /**
     * locationDao and historyDao both return the same DAO as myLocationsDatabase.
     */
    val preferences get() = prefs
    val locationDao get() = myLocationsDatabase
    val historyDao get() = myLocationsDatabase
    /**
     * Filled only by the observer attached in init, never written directly in this class.
     */
    val myLocationsLiveData = FlaggedLiveData<ArrayList<LocationHistoryRecord>>()

    init {
        val observer = ChangeObserver(this, 0)
        val query = RoomSQLiteQuery.acquire("SELECT * FROM my_locations  ORDER BY sendTime DESC", 0)
        // observeForever is never paired with a removal here, so the observer keeps the repository
        // reachable for as long as the LiveData lives.
        myLocationsDatabase.database.invalidationTracker
            .createLiveData(arrayOf("my_locations"), false, LocationQueryTask(0, myLocationsDatabase, query))
            .observeForever(observer)
    }

    suspend fun saveReport(deviceReportData: DeviceReportData, isForced:Boolean, disableHistory:Boolean){

        // The write runs in a transaction and finishes before the buffer task below runs.
        CoroutinesRoom.execute(locationDatabase.database as RoomDatabase, true, DeviceReportWriteTask(locationDatabase, deviceReportData, 0))

        // Settings are read again on every save; the local variable hides the constructor field of
        // the same name.
        val appSettings = (appSettings as AppSettingsRepository).getSettings()
        CoroutinesRoom.execute(locationDatabase.database as RoomDatabase, true, DeleteByIdTask(locationDatabase, appSettings.maxBufferSize))

        // The comparison to true makes a null skipHistory count as false. Either flag stops the
        // method after the device_report steps.
        if (deviceReportData.skipHistory == true)
            return

        if(disableHistory)
            return

        // Example: with a user timezone of UTC+2, this is local midnight of the current day, which
        // is 22:00 UTC of the day before.
        val startOfDay = Calendar.getInstance().apply {
            CommonUtils.setStartOfDay(this, (userPrefs as SettingsStore).userTimezone)
        }.timeInMillis

        // Cleanup runs before the insert, so the new record is never passed to this cleanup.
        CoroutinesRoom.execute(myLocationsDatabase.database, true, LocationCleanupTask(myLocationsDatabase, 0, startOfDay))
        CoroutinesRoom.execute(myLocationsDatabase.database, true, LocationRecordTransaction(myLocationsDatabase, deviceReportData.toLocationHistoryRecord(isForced), 0))
    }

    /**
     * Runs the same history steps as saveReport but skips the device_report write, the buffer task
     * and both history flags.
     */
    suspend fun insertRecord(deviceReportData: DeviceReportData, isForced:Boolean){

        val startOfDay = Calendar.getInstance().apply {
            CommonUtils.setStartOfDay(this, (userPrefs as SettingsStore).userTimezone)
        }.timeInMillis

        CoroutinesRoom.execute(myLocationsDatabase.database, true, LocationCleanupTask(myLocationsDatabase, 0, startOfDay))
        CoroutinesRoom.execute(myLocationsDatabase.database, true, LocationRecordTransaction(myLocationsDatabase, deviceReportData.toLocationHistoryRecord(isForced), 0))
    }

    /**
     * Returns null only when no stored report can be read; if a report exists, any missing field
     * becomes 0.
     */
    fun lastKnownLocation(): Location? {
        val location = Location("LastKnown")

        val report = readLastReport()
            ?: return null

        location.latitude =report.latitude ?: 0.0
        location.longitude = report.longitude ?: 0.0
        location.altitude = report.altitude ?: 0.0
        location.accuracy = report.gpsAccuracy ?: 0.0f

        // If gpsTime is missing or cannot be parsed, the time falls back to 0.
        location.time = report.gpsTime?.let {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            format.timeZone = TimeZone.getTimeZone("GMT")
            try {
                format.parse(it)?.time
            } catch (e: Exception) {
                null
            }
        } ?: 0

        return location
    }

    suspend fun countReports(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM device_report", 0)
        val signal = createCancellationSignal()
        // This is a read outside a transaction; the signal lets the query be cancelled along with
        // the calling coroutine.
        return CoroutinesRoom.execute(locationDatabase.database as RoomDatabase, false, signal, DeviceReportQueryCallable(locationDatabase, query, 1)) as Int
    }

    fun writeLastReport(deviceReportData: DeviceReportData) {

        // The whole report is stored as JSON under a single key; edit applies it asynchronously by
        // default.
        prefs.edit {
            putString(
                PreferenceKey.LastLocation.key,
                gson.toJson(deviceReportData)
            )
        }
    }

    /**
     * Same result as readLastReport.
     */
    fun getCurrentReport() = readLastReport()

    fun readLastReport(): DeviceReportData?{
        // Any exception while parsing the stored JSON returns null, so a corrupt value reads the
        // same as no report.
        return try {
            gson.fromJson(
                prefs.getString(PreferenceKey.LastLocation.key, ""),
                DeviceReportData::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

}
