/*
 * Bridges a Play Services location task to the service by logging the possibly null location and
 * then handing it to handleLocationSuccess on a coroutine.
 */
package app.alerts

import android.location.Location
import com.obnenor.mobile.location.LocationTrackingForegroundService
import kotlinx.coroutines.launch
import com.google.android.gms.tasks.OnSuccessListener
import com.obnenor.mobile.location.handleLocationSuccess
import kotlinx.coroutines.Dispatchers

class LocationSuccessListener(
    private val service: LocationTrackingForegroundService,
    private val type: TrackingServiceMode,
) : OnSuccessListener<Location?> {

    override fun onSuccess(o: Location?) {
        val location = o as Location?
        service.debugLogger.log(StringBuilder("===debug=== onLocationSuccessListener location=$location"))
        // The launch goes into the service's own coroutine scope on Dispatchers.IO, so onSuccess
        // returns before the location has been handled.
        service.launch(
            Dispatchers.IO
        ) {
            handleLocationSuccess(location, service, type)
        }
    }
}
