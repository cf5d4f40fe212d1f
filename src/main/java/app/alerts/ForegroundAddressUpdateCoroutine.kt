/*
 * Requests a location fix in Foreground mode, tagged with the immediate address-update reason
 * string.
 */
package app.alerts

import com.obnenor.mobile.location.LocationTrackingForegroundService

suspend fun LocationTrackingForegroundService.updateAddressForeground() {
    requestLocation("updateMyLocationAddressImmediately", TrackingServiceMode.Foreground)
}
