package app.carrier.map

import androidx.constraintlayout.core.a_2
import com.obnenor.mobile.data.network.request.Request
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import core.LaunchScope
import events.DataEvent
import app.alerts3.ApiResult
import network.ClientError
import network.NetworkRepository
import network.PredatorDetailsCall
import network.Success
import network.createService

/**
 * This sends the same request as PredatorDetailsLoader, but posts the result as a fresh DataEvent
 * and as the selected details.
 */
class PredatorDetailsPoster(
    private val viewModel: CarrierMapViewModel,
    private val predator: PredatorsListItem) {

    suspend operator fun invoke(scope: LaunchScope) {
        val repository = viewModel.repository as NetworkRepository
        if (repository.service == null) {
            // The service is created on first use only; later calls reuse it.
            repository.service = createService(repository.serviceConfig, null, 3)
        }
        when (val result: ApiResult = repository
            .execute(Request.PredatorsDetails, PredatorDetailsCall(repository, predator, null))) {
            is Success -> {
                val predatorDetails: PredatorDetailsResponse = result.value as PredatorDetailsResponse
                val event = DataEvent()
                event.data = predatorDetails
                event.isFresh = true
                // On success showLocationListFlags is left untouched; only the error path sets it.
                viewModel.predatorDetailsEvent.postValue(event)
                viewModel.selectedPredatorDetails.postValue(predatorDetails)
                viewModel.loadedPredatorDetails.add(predatorDetails)
            }
            is ClientError -> {
                a_2.r(false, viewModel.showLocationListFlags)
                // Client errors are always reported here.
                viewModel.showFilePreviewErrorFlags.postValue(result.value)
            }
            else -> Unit
        }
    }
}
