package app.carrier.map

import androidx.constraintlayout.core.a_2
import com.obnenor.mobile.data.network.request.Request
import com.obnenor.mobile.data.network.response.PredatorsListItem
import com.google.android.gms.maps.model.LatLng
import core.LaunchScope
import app.alerts3.ApiResult
import network.ClientError
import network.NetworkRepository
import network.PredatorsListCall
import network.Success
import network.createService

class PredatorsListLoader(
  private val viewModel: CarrierMapViewModel,
  private val latLng: LatLng,
  private val showProgress: Boolean) {

  suspend operator fun invoke(scope: LaunchScope) {
    val repository = viewModel.repository as NetworkRepository
    if (repository.service == null) {
      // The service is created on first use only; later calls reuse it.
      repository.service = createService(repository.serviceConfig, null, 3)
    }
    when (val result: ApiResult = repository
      .execute(
        Request.PredatorsList,
        PredatorsListCall(repository, latLng, null))) {
      is Success -> {
        // Without showProgress, the flags are left untouched on success and on error.
        if (showProgress) a_2.r(false, viewModel.showLocationListFlags)
        // This assumes Success carries an ArrayList of PredatorsListItem; anything else throws
        // ClassCastException.
        val listResult: ArrayList<PredatorsListItem> = result.value as ArrayList<PredatorsListItem>
        // The fetch position is stored before the list is posted.
        viewModel.predatorsListLocation = LatLng(latLng.latitude, latLng.longitude)
        viewModel.predatorsList.postValue(listResult)
      }

      is ClientError -> {
        // Errors are only reported when the progress was shown
        if (showProgress) {
          a_2.r(false, viewModel.showLocationListFlags)
          viewModel.showFilePreviewErrorFlags.postValue(result.value)
        }
      }
      else -> Unit
    }
  }
}
