package app.config

import app.alerts.LocationServiceConnector
import com.obnenor.mobile.ui.splash.FirstActivity

/** A callback whose kind picks what it does with its receiver. */
class ClosureFunction(private val receiver: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // The check-in countdown ran out while the app is resumed: the connector tells its observers.
            1 -> (receiver as LocationServiceConnector).checkInLiveData.postValue(true)
            // Closing the splash screen's error dialog ends the app's start.
            else -> (receiver as FirstActivity).finish()
        }
    }
}
