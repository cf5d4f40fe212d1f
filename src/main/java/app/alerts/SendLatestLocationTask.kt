/*
 * Takes the first record returned by the history DAO and runs LocationRecordTransaction with that
 * record and 1, inside a Room write transaction on the DAO's database. With no records it returns
 * without doing anything.
 */
package app.alerts

import androidx.room.CoroutinesRoom
import app.locations.db.LocationRecordTransaction
import app.report.LocationReportRepository
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.location.LocationTrackingForegroundService

class SendLatestLocationTask(private val service: LocationTrackingForegroundService) {

    suspend fun run() {
        val list = (service.locationStorage as LocationReportRepository).historyDao.getAllRecords() as List<LocationHistoryRecord?>
        val last = list.firstOrNull() ?: return
        val dao = (service.locationStorage as LocationReportRepository).historyDao
        CoroutinesRoom.execute(dao.database, true, LocationRecordTransaction(dao, last, 1))
    }
}
