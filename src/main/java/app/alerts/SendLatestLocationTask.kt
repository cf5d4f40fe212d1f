package app.alerts

import androidx.room.CoroutinesRoom
import app.db.HistoryRecordCallable
import app.report.LocationReportRepository
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.location.LocationTrackingForegroundService
import g6.f_2

class SendLatestLocationTask(private val service: LocationTrackingForegroundService) {

    suspend fun run() {
        val list = (service.locationStorage as LocationReportRepository).historyDao.getAllRecords() as List<LocationHistoryRecord?>
        // Returns without writing when no record is picked from the list.
        val last = f_2.v0(list) as LocationHistoryRecord? ?: return
        val dao = (service.locationStorage as LocationReportRepository).historyDao
        // Room runs HistoryRecordCallable inside a transaction (true) on the dao's database.
        CoroutinesRoom.execute(dao.database, true, HistoryRecordCallable(dao, last, 1))
    }
}
