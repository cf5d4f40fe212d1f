package app.carrier.map

import androidx.constraintlayout.core.a_2
import com.obnenor.mobile.data.network.request.Request
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import core.LaunchScope
import app.alerts3.ApiResult
import network.ClientError
import network.NetworkRepository
import network.PredatorDetailsCall
import network.Success
import network.createService

class PredatorDetailsLoader(
    private val viewModel: CarrierMapViewModel,
    private val predator: PredatorsListItem
) {

    suspend operator fun invoke(scope: LaunchScope) {
        val repository = viewModel.repository as NetworkRepository
        // The service is created on first use only; later calls reuse it.
        if (repository.service == null) {
            repository.service = createService(repository.serviceConfig, null, 3)
        }
        when (val result: ApiResult = repository
            .execute(Request.PredatorsDetails, PredatorDetailsCall(repository, predator, null))) {
            is Success -> {
                // This assumes Success carries a PredatorDetailsResponse; any other value throws
                // ClassCastException.
                val predatorDetails: PredatorDetailsResponse = result.value as PredatorDetailsResponse
                a_2.r(false, viewModel.showLocationListFlags)
                viewModel.predatorDetails.postValue(predatorDetails)
                // Every successful load is added to loadedPredatorDetails.
                viewModel.loadedPredatorDetails.add(predatorDetails)
            }
            is ClientError -> {
                a_2.r(false, viewModel.showLocationListFlags)
                // Client errors are always reported here, with no showProgress check.
                viewModel.showFilePreviewErrorFlags.postValue(result.value)
            }
            else -> Unit
        }
    }

}
