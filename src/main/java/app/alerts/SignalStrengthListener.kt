package app.alerts

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.annotation.SuppressLint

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
        // Without a reading in 10 seconds, listening stops and the last value (or 0) is reported once.
        internal val timeoutTask = Runnable {
            stopListening()
            onSignalChanged(signalPercent ?: 0f)
            onSignalChanged = NoOpFloatCallback.NoOpFloat1
        }
        internal val gnssCallback = GnssSignalCallback(this)

    /** Listens to the GPS satellites until one reading (or the timeout) updates [signalPercent]. */
    @SuppressLint("MissingPermission")
    fun measure(callback: (Float) -> Unit = NoOpFloatCallback.NoOpFloat2) {
        stopListening()
        onSignalChanged = callback
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = manager
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper())
            manager.registerGnssStatusCallback(gnssCallback, handler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler.postDelayed(timeoutTask, 10_000L)
    }

    private fun stopListening() {
        handler.removeCallbacksAndMessages(null)
        try {
            locationManager?.removeUpdates(this)
            locationManager?.unregisterGnssStatusCallback(gnssCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLocationChanged(location: Location) {
        // Not used; the signal strength comes from the GNSS callback
    }
	}
