/*
 * Requests a location fix in Regular mode, prefixing the caller's reason with
 * requestLastKnownLocation.
 */
package app.alerts

import com.obnenor.mobile.location.LocationTrackingForegroundService

suspend fun LocationTrackingForegroundService.requestLastKnownLocation(reason: String) {
    requestLocation("requestLastKnownLocation $reason", TrackingServiceMode.Regular)
}
