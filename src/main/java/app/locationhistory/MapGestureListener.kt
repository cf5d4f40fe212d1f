/*
 * Catches a finger-down on the map when it lands on a carrier pin, so the tap opens that carrier's
 * details instead of reaching the map. Each marker's position is projected to screen pixels and a
 * pin-sized box is built around it. Among the markers whose box holds the touch, the one with the
 * highest z-index is chosen. If that marker's tag is a carrier location record, the camera is set
 * to free movement, the marker is highlighted and a details dialog is shown.
 */
package app.locationhistory

import android.graphics.Rect
import android.view.MotionEvent
import app.ui.dialogs.CarrierDetailsDialogFragment as CarrierDetailsDialog
import com.google.android.gms.maps.model.Marker as LocationRecordItem
import app.map.MapController as MapOverlay
import app.map.markers.CarrierPinRenderer.Companion as PinMetrics
import app.map.markers.TouchInterceptor
import kotlin.math.roundToInt
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.utils.CameraMoveType
import java.util.Collections

class MapGestureListener(

    private val fragment: MapFragment

) : TouchInterceptor() {

    /**
     * Determines whether the given touch event should be intercepted
     * @param event The touch event to be checked
     * @return true if the event should be intercepted, false otherwise
     */
    override fun shouldConsumeTouch(event: MotionEvent?): Boolean {

        // A detached fragment or a null event is never consumed, so the map handles it as usual.
        if (fragment.activity != null && event != null) {
            // Only the down event is tested, so the moves and ups of the same gesture return
            // false.
            if (event.action == MotionEvent.ACTION_DOWN) {
                val mapOverlay: MapOverlay = fragment.mapsOverlay

                // Get all markers of the map layer
                val overlayLocationItems: List<LocationRecordItem> =
                    mapOverlay.mapLayer?.let { Collections.unmodifiableCollection(it.markers) }?.toList() ?: listOf()
                val locationRecordItem = overlayLocationItems.filter {
                    // A marker is skipped when the map or its projection is not available yet.
                    val point = fragment.map?.projection?.toScreenLocation(it.position) ?: return@filter false
                    // The box is placed around the projected point, not centred on it. For a point
                    // at (100, 200), it runs from 100 - PIN_RADIUS for PIN_WIDTH pixels across and
                    // from 200 - INNER_RADIUS for PIN_HEIGHT pixels down.
                    val pinRect =
                        Rect(
                            point.x - PinMetrics.PIN_RADIUS,
                            point.y - PinMetrics.INNER_RADIUS,
                            point.x - PinMetrics.PIN_RADIUS + PinMetrics.PIN_WIDTH,
                            point.y - PinMetrics.INNER_RADIUS + PinMetrics.PIN_HEIGHT
                        )
                    return@filter pinRect.contains(
                        event.x.roundToInt(), event.y.roundToInt()
                    )
                }.maxByOrNull {
                    // When pins overlap, the one drawn on top wins; when z-indexes are equal, the
                    // first marker in the list is kept.
                    it.zIndex
                }
                if (locationRecordItem != null) {
                    // If a location item was found
                    val item = try {
                        // A marker with any other tag type gives null here, so it is not treated
                        // as a carrier.
                        locationRecordItem.tag as? CarrierLatestLocationRecord
                    } catch (e: Exception) {
                        null
                    }
                    if (item != null) {
                        // If the item was found
                        // Display a log message
                        fragment.addLog(
                            "clicked marker " + item.carrierName
                        )
                        //Set camera move type to free
                        (fragment.viewModel as LocationHistoryViewModel).setCameraMove(
                            fragment.fragmentType,
                            CameraMoveType.Free,
                            fragment.managerMapType
                        )
                        // Highlight the clicked device marker
                        mapOverlay.highlightDeviceMarker(item)
                        // Show the carrier device details view
                        CarrierDetailsDialog.newInstance(
                            item,
                            showAllLocations = false
                        ).show(
                            fragment.requireActivity().supportFragmentManager,
                            "CarrierDetailsDialog"
                        )
                    }
                    // Any hit is consumed, including a marker without a carrier record, which then
                    // does nothing at all.
                    return true
                }
            }
        }
        // Touches that miss every pin fall through so the map can still pan and zoom.
        return false

    }
}
