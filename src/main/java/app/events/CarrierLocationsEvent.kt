/*
 * Event carrying the latest carrier location records and carrier groups, and able to compute map
 * bounds covering them.
 */
package app.events

import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.google.android.gms.maps.model.LatLngBounds
import maps.BoundsBuilder

class CarrierLocationsEvent(
    val eventType: EventType,
    val data: ArrayList<CarrierLatestLocationRecord>,
    val groups: ArrayList<CarrierGroup>,
    var fitBounds: Boolean) {

    /**
     * Adds the position of each record that has a location to the builder; returns null when no
     * record has one, so callers never get bounds built from zero points.
     */
    fun computeBounds(): LatLngBounds? {
        var hasLoc = false
        val boundsBuilder = BoundsBuilder()
        for (d in data) {
            if (!d.hasNoLocation()) {
                hasLoc = true
                boundsBuilder.include(d.getLatLng())
            }
        }
        if (!hasLoc) return null

        return boundsBuilder.build()
    }

}
