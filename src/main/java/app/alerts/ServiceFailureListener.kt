/*
 * Adapts Play Services task failures: one listener hands the failure to the service under its
 * mode, the other finishes the request and reports null.
 */
package app.alerts

import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.google.android.gms.tasks.OnFailureListener

class ServiceFailureListener(
    private val service: LocationTrackingForegroundService,
    private val mode: TrackingServiceMode,
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        service.handleFailure(mode)
    }
}

class CallbackFailureListener(
    private val service: LocationTrackingForegroundService,
    private val callback: (Any?) -> Unit,
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        service.finishRequest()
        // The exception is dropped, so the callback cannot tell a failure from an empty result.
        callback(null)
    }
}
