package app.locationhistory

import androidx.constraintlayout.core.a_2
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.network.request.Request
import kotlinx.coroutines.CoroutineScope
import remote.AlertRepositoryImpl
import remote.ApiFactory
import app.alerts3.LocationHistoryUpload
import remote.RequestFailure
import remote.RequestResult
import remote.RequestSuccess
import sorting.SortComparator
import state.HistoryState

/**
 * Loads the history between from and to for the view model, then posts either the sorted records
 * or the error.
 */
class LoadLocationHistoryAction(
   private val viewModel: LocationHistoryViewModel,
   private val from: String,
   private val to: String
) : suspend (CoroutineScope) -> Unit {

   override suspend fun invoke(scope: CoroutineScope) {
      val repository = viewModel.alertRepository() as AlertRepositoryImpl
      // The API client is created on first use
      if (repository.api == null) {
         repository.api = ApiFactory.create(repository.client, null, 3)
      }
      // Only RequestSuccess and RequestFailure are handled, so any other result posts nothing.
      val result = repository.execute(Request.LocationHistory, LocationHistoryUpload(repository, from, to)) as RequestResult
      if (result is RequestSuccess) {
         a_2.r(false, viewModel.loadingLiveData)
         @Suppress("UNCHECKED_CAST")
         val records = (result.data as Iterable<LocationHistoryRecord>).filter { it.hasLatLng() }
         val sorted = ArrayList(records.sortedWith(SortComparator(6)))
         // Records are numbered in their sorted order
         sorted.forEachIndexed { index, record -> record.idx = index }
         viewModel.historyResult.postValue(HistoryState(sorted))
      } else if (result is RequestFailure) {
         a_2.r(false, viewModel.loadingLiveData)
         viewModel.errorLiveData.postValue(result.error)
      }
   }
}
