package app.signup

import app.alerts.LocationServiceConnector
import app.dialog.BaseViewModel
import app.main.MainController
import app.telvovel.SosCountdownTimer
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

/** The hardware SOS key's countdown: the key's state comes from the service connector's settingsLiveData. */
class SignupViewModel : BaseViewModel() {
    private val connector: LocationServiceConnector by inject()
    var callback: MainController? = null
    val sosListener get() = callback
    val timer = SosCountdownTimer(this, 1, TimeUnit.SECONDS.toMillis(15L))

    internal fun serviceConnector() = connector
}
