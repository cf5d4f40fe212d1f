/*
 * Fetches location history for one from/to time window and publishes it to the view model's live
 * data. It runs as a suspend function taking a coroutine scope. It creates the GPS service if it
 * is missing, calls the API, and then branches on the result type. On success it keeps only
 * records with coordinates, sorts and numbers them, and posts them to historyResult. On failure it
 * posts the error. Both branches clear the loading flag.
 */
package app.locationhistory

import app.events.LoadingState
import app.events.LocationHistoryEvent
import app.carrier.map.LocationRecordComparator
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.network.request.Request
import kotlinx.coroutines.CoroutineScope
import app.alerts3.ApiRepository
import app.alerts3.LocationHistoryUpload
import app.alerts3.ErrorResult as RequestFailure
import app.alerts3.SuccessResult as RequestSuccess

class LoadLocationHistoryAction(
   private val viewModel: LocationHistoryViewModel,
   private val from: String,
   private val to: String
) : suspend (CoroutineScope) -> Unit {

   override suspend fun invoke(scope: CoroutineScope) {
      val repository = viewModel.repository as ApiRepository
      // The API client is created on first use
      if (repository.alertGPSService == null) {
         repository.alertGPSService = repository.apiService.createService()
      }
      val result = repository.callApi(Request.LocationHistory, LocationHistoryUpload(repository, from, to))
      if (result is RequestSuccess<*>) {
         viewModel.loadingLiveData.postValue(LoadingState(false))
         @Suppress("UNCHECKED_CAST")
         val records = (result.data as Iterable<LocationHistoryRecord>).filter { it.hasLatLng() }
         // Sorting uses LocationRecordComparator, wrapped in Comparator so it can be passed to
         // sortedWith.
         val sorted = ArrayList(records.sortedWith(Comparator(LocationRecordComparator)))
         // Records are numbered in their sorted order
         sorted.forEachIndexed { index, record -> record.idx = index }
         viewModel.historyResult.postValue(LocationHistoryEvent(sorted))
      } else if (result is RequestFailure) {
         viewModel.loadingLiveData.postValue(LoadingState(false))
         viewModel.errorLiveData.postValue(result.error)
      }
   }
}
