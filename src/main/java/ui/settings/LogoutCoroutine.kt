/*
 * Runs the cancel-accidental-dispatch call for TripViewModel and turns its result into live data
 * values that SettingsFragment observes through ReceiverCallback. On success it asks a bound
 * location service to report and clears SOS reporting when the response says SOS is off or
 * cleared. It then posts the event. On error it posts the network error. Both branches post
 * loading as false before the outcome.
 */
package ui.settings

import app.alerts.startLocationUpdates
import app.alerts3.ApiRepository
import app.alerts3.CancelAccidentalDispatchCall
import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import app.events.CancelAccidentalDispatchEvent
import app.events.LoadingState as Loading
import com.obnenor.mobile.data.network.request.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sends the cancel-accidental-dispatch request and publishes its outcome to the live data.
 */
suspend fun TripViewModel.logout() {
    val repository = alertRepository as ApiRepository
    // The API service is created on first use.
    if (repository.alertGPSService == null) {
        repository.alertGPSService = repository.apiService.createService()
    }

    when (
        val response =
            repository.callApi(
                Request.CancelAccidentalDispatch,
                CancelAccidentalDispatchCall(repository)
            )
    ) {
        is SuccessResult -> {
            locationConnector.run {
                val service = locationService
                // The report request goes only to a service that exists and is bound.
                if (service != null && bound) {
                    service.reportRequested = true
                    // reportRequested is set before location updates start on the main dispatcher
                    // in the service's own scope.
                    service.launch(Dispatchers.Main) {
                        service.startLocationUpdates(true)
                    }
                }
            }

            loadingLiveData.postValue(Loading(false))
            // Settings change only when isSOS is false or sosClear is true. They are saved only
            // while SOS is enabled, and disableSOS gets the current check-in state.
            if (response.data.isSOS == false || response.data.sosClear == true) {
                settingsStore.run {
                    if (isSOSEnabled()) saveReportingSettings(reportingSettings.also {
                        it.disableSOS(isCheckInEnabled())
                    })
                }
            }
            cancelAccidentalDispatchLiveData.postValue(CancelAccidentalDispatchEvent())
        }

        is ErrorResult -> {
            loadingLiveData.postValue(Loading(false))
            networkErrorLiveData.postValue(response.error)
        }
    }
}
