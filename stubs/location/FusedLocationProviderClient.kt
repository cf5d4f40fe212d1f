// Stand-in for Google Play services' fused location provider (FusedLocationProviderClient), which
// needs Google Play services on a device and can't run under Robolectric. It keeps only the members
// the tracking service calls and takes its locations from Android's LocationManager, which
// Robolectric feeds (ShadowLocationManager.setLastKnownLocation / simulateLocation).
package stubs.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(private val context: Context) {
    private val manager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest last known fix of the enabled providers, or null. */
    fun getLastLocation(): Task<Location?> = TaskCompletionSource<Location?>().apply { setResult(lastKnown()) }.task

    /** A fix taken now: the last known one when it is under a minute old, else the next one (null after 30 s). */
    fun getCurrentLocation(priority: Int, token: Any?): Task<Location?> {
        val source = TaskCompletionSource<Location?>()
        val last = lastKnown()
        if (last != null && System.currentTimeMillis() - last.time < 60_000L) return source.apply { setResult(last) }.task
        val handler = Handler(Looper.getMainLooper())
        lateinit var listener: LocationListener
        val finish = { location: Location? -> manager.removeUpdates(listener); handler.removeCallbacksAndMessages(null); source.trySetResult(location ?: last) }
        listener = LocationListener { finish(it) }
        providers().forEach { runCatching { manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) } }
        handler.postDelayed({ finish(null) }, 30_000L)
        return source.task
    }

    private fun providers() = manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }

    private fun lastKnown(): Location? =
        manager.getProviders(true).mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }.maxByOrNull { it.time }
}
