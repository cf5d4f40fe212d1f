package app.carrier.map

import androidx.constraintlayout.core.a_2
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.network.request.Request
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import core.LaunchScope
import events.FlagEvent
import events.ListEvent
import network.ClientError
import network.LocationHistoryCall
import network.NetworkRepository
import network.Success
import network.createService

class LocationHistoryLoader(
  private val viewModel: CarrierMapViewModel,
  private val startTime: String,
  private val endTime: String,
  private val carrierRecord: CarrierLatestLocationRecord?,
  private val isRefresh: Boolean) {

  suspend operator fun invoke(scope: LaunchScope) {
    val repository = viewModel.repository as NetworkRepository
    // The service is created on first use only; later calls reuse it.
    if (repository.service == null) {
      repository.service = createService(repository.serviceConfig, null, 3)
    }
    repository
      .execute(
        Request.LocationHistory,
        LocationHistoryCall(
          repository,
          startTime,
          endTime,
          carrierRecord?.imei ?: "",
          null)).let {
          // Results other than Success or ClientError are ignored.
          when (it) {
            is Success -> {
              // Order the history records
              val locationRecords = ArrayList(
                (it.value as Iterable<LocationHistoryRecord>)
                  .filter { that -> that.hasLatLng() }
                  .sortedWith(Comparator(LocationRecordComparator)))
              // Indices are assigned after filtering and sorting, so index 0 is the newest record
              // with coordinates.
              locationRecords.forEachIndexed { ix, that -> that.setMarkerTypeAndIdx(ix) }
              viewModel.showLocationListFlags.postValue(FlagEvent(false))
              viewModel.locationHistoryList.postValue(ListEvent(locationRecords))
              // Only refreshes also update the preview list and report client errors.
              if (isRefresh) {
                viewModel.locationPreviewHistoryList.postValue(ListEvent(locationRecords))
              }
            }
            is ClientError -> {
              a_2.r(false, viewModel.showLocationListFlags)
              if (isRefresh) {
                viewModel.showFilePreviewErrorFlags.postValue(it.value)
              }
            }
            else -> Unit
          }
        }
  }
}
