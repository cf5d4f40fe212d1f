/*
 * Requests a location fix in Regular mode, reusing the immediate address-update reason string.
 */
package app.alerts

import com.obnenor.mobile.location.LocationTrackingForegroundService

suspend fun LocationTrackingForegroundService.updateAddressRegular() {
    requestLocation("updateMyLocationAddressImmediately", TrackingServiceMode.Regular)
}
