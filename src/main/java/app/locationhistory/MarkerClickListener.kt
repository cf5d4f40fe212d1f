/*
 * Handles marker taps and logs the maps renderer. Mode 2 treats markers as predator pins: among
 * pins at exactly the tapped pin's coordinates, it picks the first by name. It then shows that
 * pin's details from the view model cache or launches a request for them. Other modes select a
 * location-history marker in the route list, then either load its address or move the map
 * selection to it. Every path returns true, so the map's default marker handling never runs.
 */
package app.locationhistory

import app.carrier.map.PredatorDetailsPoster
import app.support.CommonUtils
import app.events.LoadingState
import app.events.SelectedPredatorDetailsEvent
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer.Renderer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.maps.model.Marker as LocationRecordItem
import kotlinx.coroutines.Dispatchers
import com.obnenor.mobile.data.network.response.PredatorsListItem
import com.obnenor.mobile.databinding.FragmentMapBinding
import com.obnenor.mobile.utils.ManagerMapType
import java.util.Collections

class MarkerClickListener(
    private val owner: MapFragment,
    private val mode: Int
) : GoogleMap.OnMarkerClickListener, OnMapsSdkInitializedCallback {
    override fun onMarkerClick(marker: LocationRecordItem): Boolean {
        when (mode) {
            2 -> {
                val selected = try {
                    marker.tag as? PredatorsListItem
                } catch (e: Exception) {
                    null
                } ?: return true
                val item = owner.mapsOverlay.zoneStore.pinRegistry
                    ?.let { Collections.unmodifiableCollection(it.markers) }
                    ?.filter { candidate ->
                        val position = candidate.position
                        // Coordinates are compared as exact doubles, so only pins stacked on the
                        // same point form a group.
                        position.latitude == selected.latitude && position.longitude == selected.longitude
                    }
                    ?.map { it.tag as PredatorsListItem }
                    ?.sortedBy { it.name }
                    ?.firstOrNull()
                    ?: return true
                val viewModel = owner.viewModel2
                viewModel.selectedPredator = item
                viewModel.loadingState.postValue(LoadingState(true))
                // A cached entry matches only on a non-null, equal offenderId, so an item without
                // an ID always triggers a request.
                val cached = viewModel.predatorDetailsCache.firstOrNull { it.offenderId != null && it.offenderId == item.offenderId }
                if (cached != null) {
                    viewModel.selectedPredatorDetails.postValue(cached)
                    viewModel.predatorsLiveData.postValue(
                        SelectedPredatorDetailsEvent().apply {
                            data = cached
                            this.selected = true
                        }
                    )
                } else {
                    // On a cache miss, PredatorDetailsPoster fetches the details in a coroutine on
                    // the main dispatcher.
                    viewModel.launch(Dispatchers.Main, block = PredatorDetailsPoster(viewModel, item))
                }
                return true
            }
            else -> {
                val locationRecord = CommonUtils.getLocationRecord(marker)
                // True when the marker has no location record or the record has no address yet.
                val showAddressLoader = locationRecord?.address == null
                // Null for any other view type, in which case the tap is consumed and nothing else
                // happens; otherwise this is the flag passed on to selectMarker.
                val visibleIndex = when {
                    owner.isMyLocationsView() -> owner.shouldShowRouteInfo()
                    owner.isManagerMapView() && owner.managerMapType == ManagerMapType.CarrierRouteView -> false
                    else -> null
                }
                if (visibleIndex != null) {
                    // The same index selects the list row and is used to load the address or
                    // select the marker on the map.
                    val markerIndex = owner.mapsOverlay.getOriginalMarkerIndex(marker)
                    (owner.binding as FragmentMapBinding?)?.routeInfoView?.adapter?.also {
                        it.selectedPosition = markerIndex
                        // The whole list is refreshed so the row selected before is redrawn
                        // without its highlight.
                        it.notifyDataSetChanged()
                    }
                    if (showAddressLoader) {
                        (owner.viewModel as LocationHistoryViewModel).loadAddressForMarker(
                            markerIndex,
                            CommonUtils.getLocationRecord(marker),
                            false,
                            false
                        )
                    } else if (owner.context != null) {
                        // Runs only while the fragment has a context; the zoom is passed through
                        // the view model's clampZoom.
                        owner.mapsOverlay.selectMarker(
                            markerIndex,
                            (owner.viewModel as LocationHistoryViewModel).clampZoom(owner.map?.cameraPosition?.zoom),
                            false,
                            null,
                            visibleIndex
                        )
                    }
                }
                return true
            }
        }
    }

    override fun onMapsSdkInitialized(renderer: Renderer) {
        // Records which renderer the Maps SDK chose in the view model's log buffer.
        owner.viewModel2.logs.append(StringBuilder("MapsInitializer.Renderer=" + renderer.name))
    }
}
