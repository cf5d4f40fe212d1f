/*
 * Takes the last fix in a location result, stores it, processes it under the holder's mode, and
 * then finishes the request.
 */
package app.alerts

import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.google.android.gms.location.LocationResult

private suspend fun LocationTrackingForegroundService.handleLocationResult(
    locationResult: LocationResult,
    holder: ServiceStateHolder,
) {
    prepareLocationResult()
    // With an empty list nothing after prepareLocationResult runs, so finishRequest is skipped
    // too.
    locationResult.p.lastOrNull()?.let { location ->
        storeLocation(location)
        handleLocation(location, holder.state as TrackingServiceMode, false)
        finishRequest()
    }
}
