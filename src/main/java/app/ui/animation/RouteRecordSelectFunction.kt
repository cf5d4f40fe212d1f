/*
 * Handles the selection of one location history record in the route list. It highlights the
 * record's row and then either selects the matching map marker or asks the view model to load an
 * address for it. Everything goes through the panel's click listener, which must be a
 * MapCallbacks, and its fragment; with no listener the call returns at once.
 */
package app.ui.animation

import app.locationhistory.MapCallbacks
import app.support.CommonUtils
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.ui.views.route_view.RouteInfoView
import com.obnenor.mobile.utils.ManagerMapType

internal class RouteRecordSelectFunction(
    private val receiver: RouteInfoView
) : Function1<LocationHistoryRecord, Unit> {

    override fun invoke(value: LocationHistoryRecord) {
        val clickListener = receiver.routeRecordClickListener ?: return

        with(clickListener as MapCallbacks) {
            // Inside these nested scopes, names resolve against fragment first, then against the
            // callbacks.
            with(fragment) {
                // null when the selected record is not shown for the current map mode
                val showRouteInfo: Boolean? = if (isMyLocationsView()) {
                    shouldShowRouteInfo()
                } else if (isManagerMapView() && managerMapType == ManagerMapType.CarrierRouteView) {
                    false
                } else {
                    null
                }

                // A null here means neither map mode applies, so nothing is highlighted or loaded.
                if (showRouteInfo != null) {
                    // address of the first marker that belongs to the selected record
                    val markerAddressOptional = with(mapsOverlay.activeStore) {
                            clusterManager?.let { cluster ->
                                cluster.markers.firstOrNull { locationItem ->
                                    locationItem != null &&
                                        CommonUtils.getLocationRecord(locationItem)?.isSameRecord(record = value) == true
                                }?.let { CommonUtils.getLocationRecord(it)?.address }
                            }
                        }

                    // The address is null when there is no cluster manager, no marker matches the
                    // record, or the matching record has no address; then the address is loaded
                    // instead.
                    if (markerAddressOptional != null) {
                        binding?.routeInfoView?.let { routeInfoView ->
                            routeInfoView.routeAdapter.selectedPosition = value.idx
                            routeInfoView.routeAdapter.notifyDataSetChanged()
                        }
                        // The marker is selected only while the fragment has a context; zoom keeps
                        // the camera's current level, falling back to the view model's level for
                        // this fragment type when there is no map.
                        if (context != null) {
                            mapsOverlay.selectMarker(
                                index = value.idx,
                                zoomLevel = map?.cameraPosition?.zoom ?: viewModel.getZoomLevel(fragmentType),
                                moveCamera = true,
                                markerSelectionIsRequired = showRouteInfo
                            )
                        }
                    } else {
                        binding?.routeInfoView?.let { routeInfoView ->
                            routeInfoView.routeAdapter.selectedPosition = value.idx
                            routeInfoView.routeAdapter.notifyDataSetChanged()
                        }
                        viewModel.loadAddressForMarker(
                            index = value.idx,
                            record = value,
                            showAddress = true,
                            centerCamera = false
                        )
                    }
                }
            }
        }
    }
}
