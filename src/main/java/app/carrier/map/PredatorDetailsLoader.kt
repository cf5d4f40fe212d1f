/*
 * Loads details for one predator list item, publishes them as the selected details and appends
 * them to the view model's cache, or reports the error. Loading is cleared on both success and
 * error, unlike the list loader, which can skip it.
 */
package app.carrier.map

import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import app.events.LoadingState
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import kotlinx.coroutines.CoroutineScope
import app.alerts3.ApiResult

class PredatorDetailsLoader(
    private val viewModel: CarrierMapViewModel,
    private val predator: PredatorsListItem
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.repository
        // The same on-demand service creation as the other loaders in this package, done before
        // any repository call.
        if (repository.alertGPSService == null) {
            repository.alertGPSService = repository.apiService.createService()
        }
        // Result types other than success and error fall to the else branch and post nothing,
        // leaving loading as it was.
        when (val result: ApiResult<PredatorDetailsResponse> = repository
            .getPredatorDetails(predator)) {
            is SuccessResult -> {
                val predatorDetails: PredatorDetailsResponse = result.data
                viewModel.loading.postValue(LoadingState(false))
                viewModel.selectedPredatorDetails.postValue(predatorDetails)
                // Every successful load is added to predatorDetailsCache.
                viewModel.predatorDetailsCache.add(predatorDetails)
            }
            is ErrorResult -> {
                viewModel.loading.postValue(LoadingState(false))
                // Errors are always reported here, with no showProgress check.
                viewModel.networkError.postValue(result.error)
            }
            else -> Unit
        }
    }

}
