/*
 * Fetches a carrier's location history between two times, keeps only records with coordinates,
 * sorts them newest first and posts them to the view model, clearing the loading state on success
 * and on error. The refresh flag decides whether route details and network errors are also posted.
 */
package app.carrier.map

import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import app.events.LoadingState
import app.events.LocationHistoryEvent
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import kotlinx.coroutines.CoroutineScope

class LocationHistoryLoader(
  private val viewModel: CarrierMapViewModel,
  private val startTime: String,
  private val endTime: String,
  private val carrierRecord: CarrierLatestLocationRecord?,
  private val isRefresh: Boolean) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val repository = viewModel.repository
    // The service is created on first use and stored on the repository, so later calls reuse it.
    if (repository.alertGPSService == null) {
      repository.alertGPSService = repository.apiService.createService()
    }
    // A null carrier record sends an empty IMEI.
    repository
      .getCarrierHistory(
          startTime,
          endTime,
          carrierRecord?.imei ?: "").let {
          // Results other than SuccessResult or ErrorResult are ignored.
          when (it) {
            is SuccessResult -> {
              // Order the history records
              val locationRecords = ArrayList(
                (it.data as Iterable<LocationHistoryRecord>)
                  .filter { that -> that.hasLatLng() }
                  .sortedWith(Comparator(LocationRecordComparator)))
              // Indices follow the sorted order, so index 0 is the record with the latest send
              // time.
              locationRecords.forEachIndexed { ix, that -> that.setMarkerTypeAndIdx(ix) }
              viewModel.loading.postValue(LoadingState(false))
              viewModel.recordsLiveData.postValue(LocationHistoryEvent(locationRecords))
              // Only refresh loads also feed route details; other loads post just the records
              // event.
              if (isRefresh) {
                viewModel.routeDetailsLiveData.postValue(LocationHistoryEvent(locationRecords))
              }
            }
            is ErrorResult -> {
              viewModel.loading.postValue(LoadingState(false))
              // Errors from non-refresh loads only clear loading and are not reported.
              if (isRefresh) {
                viewModel.networkError.postValue(it.error)
              }
            }
            else -> Unit
          }
        }
  }
}
