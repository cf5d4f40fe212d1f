package app.carrier.map

import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import app.events.LoadingState
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import kotlinx.coroutines.CoroutineScope
import app.events.SelectedPredatorDetailsEvent
import app.alerts3.ApiResult

/**
 * This sends the same request as PredatorDetailsLoader, but posts the result as a selected event
 * and as the selected details.
 */
class PredatorDetailsPoster(
    private val viewModel: CarrierMapViewModel,
    private val predator: PredatorsListItem) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.repository
        if (repository.alertGPSService == null) {
            // The service is created on first use only; later calls reuse it.
            repository.alertGPSService = repository.apiService.createService()
        }
        when (val result: ApiResult<PredatorDetailsResponse> = repository
            .getPredatorDetails(predator)) {
            is SuccessResult -> {
                val predatorDetails: PredatorDetailsResponse = result.data
                val event = SelectedPredatorDetailsEvent()
                event.data = predatorDetails
                event.selected = true
                // On success loading is left untouched; only the error path clears it.
                viewModel.predatorsLiveData.postValue(event)
                viewModel.selectedPredatorDetails.postValue(predatorDetails)
                viewModel.predatorDetailsCache.add(predatorDetails)
            }
            is ErrorResult -> {
                viewModel.loading.postValue(LoadingState(false))
                // Errors are always reported here.
                viewModel.networkError.postValue(result.error)
            }
            else -> Unit
        }
    }
}
