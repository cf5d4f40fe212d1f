/*
 * Exposes whether the GPS provider is on as LiveData. It keeps the value current by registering
 * itself, non-exported, for the system's provider-change broadcast between start and stop. The
 * started flag makes both calls idempotent, so the receiver is registered at most once and
 * unregistered only when it is registered.
 */
package app.alerts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

/** Publishes whether the GPS provider is on, following the system's provider-change broadcast while started. */
class GpsStateMonitor(private val context: Context) : BroadcastReceiver() {
    val gpsEnabled = MutableLiveData<Boolean>(isGpsEnabled())
    private var started = false

    private fun isGpsEnabled() =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

    override fun onReceive(context: Context?, intent: Intent?) {
        gpsEnabled.postValue(isGpsEnabled())
    }

    fun start() {
        if (started) return
        started = true
        ContextCompat.registerReceiver(context, this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
        // Re-reads the state after registering, because the provider may have changed since
        // construction and no broadcast would report that earlier change.
        gpsEnabled.postValue(isGpsEnabled())
    }

    fun stop() {
        if (!started) return
        started = false
        context.unregisterReceiver(this)
    }
}
