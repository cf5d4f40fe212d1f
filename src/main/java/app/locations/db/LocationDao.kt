package app.locations.db

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.db.schema.ReportInsertionAdapter
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.local.db.my_locations_db.MyLocationsDatabase

/**
 * Room DAO of today's history (`my_locations`), also called MyLocationsDao. The adapters and
 * statements are fields, so the Callables of this package can run them on the same database.
 */
class LocationDao(@JvmField val database: MyLocationsDatabase) {
    @JvmField val insertAdapter = ReportInsertionAdapter(this, database, 1)
    @JvmField val deleteOrUpdateAdapter = LocationRecordDeleteOrUpdateAdapter(database, 1)
    @JvmField val deleteOlderStatement = LocationDeleteStatement(database, 0)
    @JvmField val clearStatement = LocationDeleteStatement(database, 1)

    // Newest first, as the repository's LiveData serves them.
    @Suppress("UNCHECKED_CAST")
    suspend fun getAllRecords(): ArrayList<LocationHistoryRecord> = CoroutinesRoom.execute(database, false, createCancellationSignal(),
        LocationQueryTask(0, this, RoomSQLiteQuery.acquire("SELECT * FROM my_locations ORDER BY sendTime DESC", 0))) as ArrayList<LocationHistoryRecord>

    // One transaction: if a record fails, none is written.
    suspend fun insertAll(records: ArrayList<LocationHistoryRecord>) {
        CoroutinesRoom.execute(database, true, LocationQueryTask(1, this, records))
    }

    fun deleteAll() {
        database.assertNotSuspendingTransaction()
        val statement = clearStatement.acquire()
        try {
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            clearStatement.release(statement)
        }
    }
}
