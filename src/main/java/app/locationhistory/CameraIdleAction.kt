/*
 * Runs one of two map actions chosen by the integer passed at construction. Type 0 dials an
 * emergency number. It prefers the organization SOS number stored in preferences and otherwise
 * uses the call center number from the app settings. Every other type does camera-idle work. It
 * closes the selected marker's info window. It shows zone polygons and circles only when the zoom
 * reaches the zone threshold. It reloads predators around the camera target when the predator
 * toggle is on and the zoom reaches the predator threshold. All state is read through the fragment
 * and its two view models.
 */
package app.locationhistory

import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.google.android.gms.maps.model.Circle as ZoneCircle
import com.google.android.gms.maps.model.Polygon as ZonePolygon
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import util.ViewUtils

class CameraIdleAction(private val fragment: MapFragment, private val type: Int) : () -> Unit {

    /**
     * Only type 0 is special. Every other value, negative ones included, runs the camera branch.
     */
    override fun invoke() {
        when (type) {
            0 -> {
                // Both are checked first because requireContext and requireActivity throw
                // IllegalStateException when the fragment is not attached. In that case the tap
                // does nothing.
                if (fragment.context != null && fragment.activity != null) {
                    val context = fragment.requireContext()
                    // On devices without telephony nothing is dialled and nothing is shown.
                    if (ViewUtils.hasTelephony(context)) {
                        val activity = fragment.requireActivity()
                        val viewModel = fragment.viewModel as LocationHistoryViewModel
                        val settingsStore = viewModel.settingsStore
                        // The elvis turns a null preference value into an empty string, so the
                        // empty check below covers both a missing and a blank number.
                        val sosNumber = settingsStore.prefs.getString(PreferenceKey.OrganizationSos.key, "") ?: ""
                        // Falls back to the call center when no organization SOS number is stored
                        ViewUtils.dialPhoneNumber(
                            activity,
                            if (sosNumber.isEmpty()) {
                                (viewModel.appSettings()).getSettings().callCenterPhoneNumber
                            } else {
                                sosNumber
                            }
                        )
                    }
                }
            }
            else -> {
                // The selected marker's info window is closed even when the map is not ready yet.
                fragment.mapsOverlay.selectedMarker?.hideInfoWindow()
                // With no map, only the info window is touched. No zone or predator work happens.
                val map = fragment.map
                if (map != null) {
                    val zoom = map.getCameraPosition().zoom
                    val mapsOverlay = fragment.mapsOverlay
                    val clusterController = mapsOverlay.mapListener
                    if (clusterController != null) {
                        // A zoom exactly at the threshold counts as visible. With showZones 12,
                        // zoom 12.0 shows all zones and zoom 11.5 hides them.
                        val showZones = (clusterController.settingsLazy.value as AppSettingsRepository)
                            .getSettings().zoom.showZones
                        val zoneCircles = clusterController.zoneCircles
                        val zonePolygons = clusterController.zonePolygons
                        // Zones are only visible from the configured zoom level on
                        if (zoom >= showZones) {
                            // Both zone lists are walked on each idle, so visibility is set even
                            // when it does not change.
                            for (polygon in zonePolygons.polygons) {
                                (polygon as ZonePolygon).isVisible = true
                            }
                            for (circle in zoneCircles.circles) {
                                (circle as ZoneCircle).isVisible = true
                            }
                        } else {
                            for (polygon in zonePolygons.polygons) {
                                (polygon as ZonePolygon).isVisible = false
                            }
                            for (circle in zoneCircles.circles) {
                                (circle as ZoneCircle).isVisible = false
                            }
                        }
                    }
                    val bounds = map.getProjection().getVisibleRegion().latLngBounds
                    val target = map.getCameraPosition().target
                    val carrierViewModel = fragment.carrierViewModel
                    val northeast = bounds.northeast
                    val currentZoom = map.getCameraPosition().zoom
                    // The negated less-than means zoom >= showPredators. With a threshold of 10,
                    // zoom 10.0 loads and 9.9 does not.
                    if (carrierViewModel.predatorsToggle.isEnabled() &&
                        !(currentZoom < (carrierViewModel.appSettings())
                            .getSettings().zoom.showPredators)
                    ) {
                        // Both arms make the same call, so the load is centred on the camera
                        // target whether or not a point is selected.
                        carrierViewModel.selectedLatLng?.let {
                            carrierViewModel.loadPredatorsNear(target, false)
                        } ?: carrierViewModel.loadPredatorsNear(target, false)
                    }
                }
            }
        }
    }
}
