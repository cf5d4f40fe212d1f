/*
 * Fetches the alert zones over the API and posts the data of a successful result to
 * addressLiveData.
 */
package app.locationhistory

import app.alerts3.ApiRepository
import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import com.obnenor.mobile.data.network.request.Request
import kotlinx.coroutines.CoroutineScope

class LoadAlertZonesSuspend(private val viewModel: LocationHistoryViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val alertRepository = viewModel.repository as ApiRepository
        // The GPS service is created on first use and reused afterwards, and the non-null
        // assertion in the API call below depends on this.
        if (alertRepository.alertGPSService == null) {
            alertRepository.alertGPSService = alertRepository.apiService.createService()
        }
        val result = alertRepository.callApi(Request.GetAlertZones) { alertRepository.alertGPSService!!.getAlertZones() }
        when (result) {
            is SuccessResult<*> -> viewModel.addressLiveData.postValue(result.data)
            // Failures are ignored
            is ErrorResult -> {}
        }
    }
}
