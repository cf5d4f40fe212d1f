package app.alerts

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.compose.material.ripple.a_2

/**
 * Shared state for a one-off signal reading; GnssSignalCallback fills signalPercent and
 * unregisters this listener.
 */
class SignalStrengthListener(internal val context: Context) : LocationListener {

    internal var signalPercent: Float? = null
    internal var locationManager: LocationManager? = null

    /**
     * Does nothing until a caller replaces it.
     */
    internal var onSignalChanged: (Float) -> Unit = NoOpFloatCallback.NoOpFloat2
    /**
     * Main-looper handler, and the GNSS callback clears every message on it, not only timeoutTask.
     */
    internal val handler = Handler(Looper.getMainLooper())
        internal val timeoutTask = a_2(this, 3)
        internal val gnssCallback = GnssSignalCallback(this)

    override fun onLocationChanged(location: Location) {
        // Not used; the signal strength comes from the GNSS callback
    }
	}
