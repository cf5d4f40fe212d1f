package app.locationhistory

import app.alerts3.AlertGpsRepositoryImpl
import app.alerts3.AlertZonesCallback
import app.alerts3.DataCoordinator
import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import com.obnenor.mobile.data.network.request.Request
import kotlinx.coroutines.CoroutineScope

class LoadAlertZonesSuspend(private val viewModel: LocationHistoryViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws if the repository is a different implementation.
        val alertRepository = viewModel.alertRepository as AlertGpsRepositoryImpl
        // The service is created on first use and reused after that.
        if (alertRepository.alertGpsService == null) {
            alertRepository.alertGpsService = DataCoordinator.create(alertRepository.apiService)
        }
        val result = alertRepository.callApi(Request.GetAlertZones, AlertZonesCallback(alertRepository))
        when (result) {
            is SuccessResult -> viewModel.addressLiveData.postValue(result.data)
            // Failures are ignored
            is ErrorResult -> {}
        }
    }
}
