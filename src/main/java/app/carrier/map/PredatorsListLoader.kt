/*
 * Fetches predators near a point and posts them as the layer list, recording the point as the
 * selected location. The showProgress flag decides whether this run clears loading and reports
 * errors, so runs without progress stay quiet even when they fail.
 */
package app.carrier.map

import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import app.events.LoadingState
import com.obnenor.mobile.data.network.response.PredatorsListItem
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import app.alerts3.ApiResult

class PredatorsListLoader(
  private val viewModel: CarrierMapViewModel,
  private val latLng: LatLng,
  private val showProgress: Boolean) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val repository = viewModel.repository
    if (repository.alertGPSService == null) {
      repository.alertGPSService = repository.apiService.createService()
    }
    when (val result: ApiResult<ArrayList<PredatorsListItem>> = repository
      .getPredators(latLng)) {
      is SuccessResult -> {
        // Without showProgress, loading is left untouched on success and on error.
        if (showProgress) viewModel.loading.postValue(LoadingState(false))
        val listResult: ArrayList<PredatorsListItem> = result.data
        // A new LatLng copy of the point is stored only on success, so a failed fetch keeps the
        // previous selection.
        viewModel.selectedLatLng = LatLng(latLng.latitude, latLng.longitude)
        // The items are copied into a new list whose element type allows nulls.
        viewModel.layerPredators.postValue(ArrayList<PredatorsListItem?>(listResult))
      }

      is ErrorResult -> {
        // Errors are only reported when the progress was shown
        if (showProgress) {
          viewModel.loading.postValue(LoadingState(false))
          viewModel.networkError.postValue(result.error)
        }
      }
      else -> Unit
    }
  }
}
