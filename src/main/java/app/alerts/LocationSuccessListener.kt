package app.alerts

import android.location.Location
import com.obnenor.mobile.location.LocationTrackingForegroundService
import kotlinx.coroutines.launch
import p3.h_2
import v6.y0_2

private class LocationSuccessListener(
    private val service: LocationTrackingForegroundService,
    private val type: TrackingServiceMode,
) : h_2 {

    override fun a(o: Any?) {
        // Null is accepted and passed on. A non-Location result throws ClassCastException.
        val location = o as Location?
        service.debugLogger.log(StringBuilder("===debug=== onLocationSuccessListener location=$location"))
        // Handling runs in a coroutine on the service, so this callback returns at once.
        service.launch(
            y0_2.b
        ) {
            handleLocationSuccess(location, service, type)
        }
    }
}
