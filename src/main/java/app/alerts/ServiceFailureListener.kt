package app.alerts

import com.obnenor.mobile.location.LocationTrackingForegroundService
import p3.g_2

private class ServiceFailureListener(
    private val service: LocationTrackingForegroundService,
    private val mode: TrackingServiceMode,
) : g_2 {

    /**
     * Any failure goes to the service along with this request's mode.
     */
    override fun c(e: Exception) {
        service.handleFailure(mode)
    }
}

private class CallbackFailureListener(
    private val service: LocationTrackingForegroundService,
    private val callback: (Any?) -> Unit,
) : g_2 {

    /**
     * The request is finished before the callback gets null, so callers see no location.
     */
    override fun c(e: Exception) {
        service.finishRequest()
        callback(null)
    }
}
