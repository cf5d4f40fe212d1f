/*
 * Loads every stored location record, sets each record's idx to its 0-based position in the
 * returned list, and posts the numbered list to the repository's live data.
 */
package app.locationhistory

import app.report.LocationReportRepository
import kotlinx.coroutines.CoroutineScope

class IndexRecordsSuspend(private val viewModel: LocationHistoryViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.locationRepositoryLazy.value as LocationReportRepository
        val records = repository.myLocationsDatabase.getAllRecords()
        records.forEachIndexed { index, record ->
            record.idx = index
        }
        repository.myLocationsLiveData.postValue(records)
    }
}
