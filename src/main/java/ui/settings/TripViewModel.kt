package ui.settings

import app.alerts.LocationServiceConnector
import app.alerts3.AlertRepository
import app.auth.FlaggedLiveData
import app.dialog.BaseViewModel
import app.events.CancelAccidentalDispatchEvent
import app.logging.AppDirectories
import org.koin.core.component.inject

/** The settings screen's view model: the API log folder and the cancel of an accidental SOS dispatch. */
class TripViewModel : BaseViewModel() {
    val appDirectories: Lazy<AppDirectories> = inject()
    val alertRepository: AlertRepository by inject()
    private val connector: LocationServiceConnector by inject()
    internal val locationConnector get() = connector
    val cancelAccidentalDispatchLiveData = FlaggedLiveData<CancelAccidentalDispatchEvent>()
    val networkErrorLiveData get() = networkError
    val loadingLiveData get() = loading
}
