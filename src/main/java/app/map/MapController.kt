/*
 * Connects one GoogleMap to marker clustering. initMap must run first: it stores the context and
 * map, builds a single ClusterManager with a view-based algorithm sized to the screen, and takes
 * separate marker collections from that manager's MarkerManager for device pins, zone pins and the
 * two marker stores. Route drawing and marker selection go through activeStore, which starts as
 * markerStore. drawRoutes adds line segments and hands the records to the store, while
 * selectMarker and updateSelected restyle existing markers using the LocationHistoryRecord read
 * from each marker. Several methods return early without the stored context or map, and the camera
 * helpers fit bounds to the real display size with a fixed padding.
 */
package app.map

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.map.markers.InitialsMarkerFactory
import app.support.CommonUtils
import util.ViewUtils
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import com.obnenor.mobile.utils.MapFragmentType
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.SquareCap
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.google.maps.android.collections.MarkerManager
import org.koin.core.component.KoinComponent
import app.map.markers.CarrierPinRenderer as MapPinAppearanceHelper
import app.alerts3.ApiRepository as MapRepository
import app.map.MapMarkerLayer as BaseMappableStore
import org.koin.core.component.inject

class MapController : KoinComponent {

    /**
     * Set by initMap and null until then. highlightPredator and moveCameraToBounds do nothing
     * while it is null.
     */
    var context: Context? = null
    var map: GoogleMap? = null
    var zoomLevel: Int = 0

    private val pinAppearanceHelper: MapPinAppearanceHelper by inject()
    private val mapRepository: MapRepository by inject()

    /**
     * Created only once, by the first initMap call. Its MarkerManager supplies the mapLayer, zone
     * and store collections.
     */
    var clusterManager: ClusterManager<ClusterItem>? = null
    /**
     * Searched by highlightDeviceMarker, which expects each marker's tag to be a
     * CarrierLatestLocationRecord.
     */
    var mapLayer: MarkerManager.Collection? = null
    var mapListener: MapClusterController? = null


    /** Padding for fitting map bounds (in pixels) */
    val cameraPadding = ViewUtils.dpToPx(145)

    val polylineStore = PolylineStore()

    val markerStore = StandardMarkers()

    /** Currently active marker store **/
    var activeStore: BaseMappableStore = markerStore

    /** Store for predator zone markers **/
    val zoneStore = MarkerIconFactory()

    /**
     * The JVM names are changed because the property's default getter would be
     * getSelectedMarker(), which clashes with the getSelectedMarker() method below.
     */
    @get:JvmName("selectedMarkerValue") @set:JvmName("selectedMarkerValue")
    var selectedMarker: Marker? = null

    /**
     * Gives every zone marker the transparent predator icon except those tagged with a
     * PredatorsListItem whose offenderId matches. Markers with no tag or another tag type are
     * dimmed too. Nothing changes when the argument or its offenderId is null, when the context is
     * missing or when the icon cannot be built. This method only sets the transparent icon and
     * never restores another one.
     */
    fun highlightPredator(selectedPredatorOffenderId: PredatorDetailsResponse?) {
        val context = context ?: return

        val markerZoneIcon = zoneStore.createMarkerIcon(
            context = context,
            iconRes = R.drawable.vec_predator_transparent
        ) ?: return
        val offenderId = selectedPredatorOffenderId?.offenderId

        zoneStore.pinRegistry?.markers?.forEach { marker ->
            val predatorOffenderId = (marker?.tag as? PredatorsListItem)?.offenderId

            if (offenderId != null && offenderId != predatorOffenderId && marker != null) {
                marker.setIcon(markerZoneIcon)
            }
        }
    }

    /**
     * Re-renders the active store only when showOnkuAsOnku differs from activeStore.lastSos, so
     * repeated calls with the same value do nothing. When the value turns false, the selected
     * marker is hidden first. The new value is stored before updateMarkers runs, and the currently
     * selected record is passed along.
     */
    fun updateSelected(
        mapView: View?,
        showOnkuAsOnku: Boolean,
        recordItems: ArrayList<LocationHistoryRecord>,
        isJumpToMarkerRequired: Boolean,
    ) {
        // Takes local snapshots so the mutable properties are read once for the whole update.
        val activeStore = activeStore
        val map = map
        if (activeStore.lastSos != showOnkuAsOnku) {
            if (!showOnkuAsOnku) {
                activeStore.hideSelectedMarker()
            }
            activeStore.lastSos = showOnkuAsOnku
            val currentSelected = BaseMappableStore.findSelectedMarker(activeStore.clusterManager)
            activeStore.updateMarkers(
                map,
                mapView,
                recordItems,
                currentSelected?.let { CommonUtils.getLocationRecord(it) },
                showOnkuAsOnku,
                true,
                isJumpToMarkerRequired,
                false,
            )
        }
    }

    /**
     * Update state for every marker (icon + address + optional camera move):
     * - The first record (index 0) shows the user's initials.
     * - The marker with [index] gets its address refreshed and can move the camera.
     */
    //[moveCamera] - Whether the camera moves to the selected marker
    //[markerSelectionIsRequired] - Passed on to the marker type of the first record
    //[updateIfOldAddressExists] - Whether the address is updated again for an already selected marker
    fun selectMarker(
        index: Int, zoomLevel: Float, moveCamera: Boolean, address: String? = null,
        markerSelectionIsRequired: Boolean, updateIfOldAddressExists: Boolean = false,
    ) {
        // The stored context may be null here. The icon helpers receive it as it is.
        val activeStore = activeStore
        val context = context
        val map = map

        // Each marker's record idx is compared with index. A marker whose info window is already
        // shown is refreshed only when an address is given and updateIfOldAddressExists is true.
        // For example, with index 3, an address and the flag false, a marker with idx 3 that is
        // already showing its window gets nothing written.
        activeStore.clusterManager?.markers?.forEach { marker ->
            val recordItem = marker?.let { CommonUtils.getLocationRecord(it) }
            val idx: Int? = recordItem?.idx
            if (recordItem != null && index == idx && !marker.isInfoWindowShown) {
                // The record is tagged onto the marker again so that later reads through
                // getLocationRecord see the new address.
                if (address != null) {
                    recordItem.address = address
                    marker.tag = recordItem
                }
                activeStore.showSelectedRecord(recordItem)
            } else if (recordItem != null && index == idx && address != null && updateIfOldAddressExists) {
                recordItem.address = address
                marker.tag = recordItem
                activeStore.showSelectedRecord(recordItem)
            }

            // Record 0 always gets an initials bitmap, whether or not it is the selected index. If
            // no bitmap can be made, its previous icon stays.
            if (recordItem != null && idx == 0) {
                val initials = CommonUtils.getInitials(recordItem.getUserName())
                val bitmap = InitialsMarkerFactory.createInitialsBitmap(
                    context, initials, activeStore.getMarkerType(recordItem, markerSelectionIsRequired)
                )
                if (bitmap != null) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                }
            } else {
                // A lastSos of null counts the same as false. Both make isOnkuHidden true.
                val showOnku = activeStore.lastSos
                val isOnkuHidden = showOnku == null || showOnku == false
                if (recordItem != null) {
                    BaseMappableStore.applyMarkerIcon(context, marker, index == idx, isOnkuHidden, recordItem)
                }
            }

            // The camera uses the zoomLevel argument, not the zoomLevel property. Markers without
            // a record have a null idx, so they never match.
            if (moveCamera && index == idx) {
                val position = marker.position
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel))
            }
        }
    }

    /**
     * Returns -1 when there is no cluster manager, when the marker is not in it, or when the
     * marker carries no record.
     */
    fun getOriginalMarkerIndex(selected: Marker): Int {
        return activeStore.clusterManager?.markers
            ?.find { it == selected }
            ?.let { CommonUtils.getLocationRecord(it) }
            ?.idx ?: -1
    }

    /**
     * Returns the first marker that shows its info window and carries a record, or null. This is
     * separate from the selectedMarker property.
     */
    fun getSelectedMarker(): Marker? {
        return activeStore.clusterManager?.markers?.firstOrNull {
            it != null && it.isInfoWindowShown && CommonUtils.getLocationRecord(it) != null
        }
    }

    /**
     * A repeat call only replaces context and map. The first ClusterManager and its collections
     * stay bound to the map that was passed first.
     */
    fun initMap(screenMetrics: DisplayMetrics, context: Context, map: GoogleMap?): ClusterManager<ClusterItem>? {
        this.context = context
        this.map = map

        if (clusterManager == null) {
            val newClusterManager = ClusterManager<ClusterItem>(context, map)
            clusterManager = newClusterManager

            newClusterManager.renderer = CarrierMarkerRenderer(context, map, newClusterManager)

            // Algorithm works with the screen size in dp
            val screenWidthDp = (screenMetrics.widthPixels / screenMetrics.density).toInt()
            val screenHeightDp = (screenMetrics.heightPixels / screenMetrics.density).toInt()
            clusterManager?.setAlgorithm(NonHierarchicalViewBasedAlgorithm(screenWidthDp, screenHeightDp))

            // Each newCollection call makes its own marker group on the shared MarkerManager, so
            // zone pins and device pins can be walked apart from the clustered markers.
            mapLayer = clusterManager?.markerManager?.newCollection()
            zoneStore.pinRegistry = clusterManager?.markerManager?.newCollection()
            polylineStore.setupClusterManager(context, clusterManager?.markerManager)
            markerStore.setupClusterManager(context, clusterManager?.markerManager)
        }

        // The listener is built only when a map is present, so a later call that supplies a map
        // still creates it.
        if (mapListener == null && map != null) {
            mapListener = clusterManager?.let { MapClusterController(map, it) }
        }
        return clusterManager
    }

    /**
     * Sets zIndex 100 on the first mapLayer marker whose record imei equals data.imei, bringing it
     * to the front. Other markers keep their zIndex. When nothing matches, nothing changes.
     */
    fun highlightDeviceMarker(data: CarrierLatestLocationRecord) {
        mapLayer?.markers?.find { marker ->
            val record = if (marker != null) {
                try {
                    marker.tag as? CarrierLatestLocationRecord
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            record?.imei == data.imei
        }?.zIndex = 100.0f
    }

    /** Fit camera to a set of records. **/
    fun moveCameraToRecords(records: ArrayList<LocationHistoryRecord>) {
        // Returns early because LatLngBounds.Builder.build() throws when no point was included.
        if (records.isEmpty()) return
        LatLngBounds.Builder().run {
            records.forEach { record -> include(record.getLatLng()) }
            moveCameraToBounds(bounds = build())
        }
    }

    /*** Adjust camera using screen size to fit bounds. ***/
    fun moveCameraToBounds(bounds: LatLngBounds?) {
        //Use device real screen params
        if (bounds == null) return
        val context = context ?: return

        // Real metrics cover the whole physical display, including system bars. From API 30 on,
        // the display comes from DisplayManager, replacing the deprecated
        // WindowManager.defaultDisplay. If no display is found, the metrics are null and the
        // camera does not move.
        val displayMetrics: DisplayMetrics? = DisplayMetrics().let { metrics ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(Display.DEFAULT_DISPLAY)
                display?.getRealMetrics(metrics)
                if (display == null) null else metrics
            } else {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                windowManager?.defaultDisplay?.getRealMetrics(metrics)
                if (windowManager?.defaultDisplay == null) null else metrics
            }
        }

        // Do process if display not null
        if (displayMetrics != null) {
            val nonNullMap = map ?: return

            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            // The bounds are fitted inside the full screen size minus cameraPadding on each side.
            // For example, on a 1080×2400 screen the points are kept 145 dp in from every edge.
            nonNullMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, width, height, cameraPadding)
            )
        }
    }

    /**
     * Returns before changing any state when mapView is null or data is empty. The selected record
     * is read before clearMarkers runs. Then one two-point polyline is added for each consecutive
     * pair, so n records give n−1 segments. Each polyline goes into remoteHandles and may be null
     * when there is no map.
     */
    fun drawRoutes(
        mapView: View?,
        type: MapFragmentType,
        data: ArrayList<LocationHistoryRecord>,
        showOnkuAsOnku: Boolean,
        shouldOnlyShowStartAndEnd: Boolean,
        isJumpToMarkerRequired: Boolean,
    ) {
        val activeStore = activeStore
        val map = map
        val context = mapView?.context ?: return
        if (data.isEmpty()) return

        activeStore.lastSos = showOnkuAsOnku
        val currentSelected = BaseMappableStore.findSelectedMarker(activeStore.clusterManager)
        val previouslySelectedCarrierRecord = currentSelected?.let { CommonUtils.getLocationRecord(it) }

        activeStore.clearMarkers()
        for ((start, end) in data.zipWithNext()) {
            val polyline = map?.addPolyline(
                PolylineOptions()
                    .add(start.getLatLng())
                    .add(end.getLatLng())
            )

            // A segment gets the SOS colour only when both ends have sos true. A null sos counts
            // as not SOS.
            val isSosRoute = start.sos == true && end.sos == true

            polyline?.apply {
                startCap = SquareCap()
                endCap = SquareCap()
                color = ContextCompat.getColor(
                    context,
                    if (isSosRoute) R.color.route_info_pin_sos_color
                    else R.color.my_locations_route_line_color
                )
                width = ViewUtils.dpToPx(5).toFloat()
                jointType = JointType.ROUND
            }

            activeStore.remoteHandles.add(polyline)
        }

        // shouldOnlyShowStartAndEnd is passed inverted, and the previously selected record is
        // handed over so the store can keep that selection.
        activeStore.updateMarkers(
            map,
            mapView,
            data,
            previouslySelectedCarrierRecord,
            showOnkuAsOnku,
            false,
            !shouldOnlyShowStartAndEnd,
            isJumpToMarkerRequired,
        )
    }

    /**
     * Includes every record that has a location, plus lastPosition unless
     * shouldOnlyShowStartAndEnd is true. noLocationExists becomes true once any point is included.
     * When it stays false, the posted block returns before build(), which would throw on empty
     * bounds.
     */
    fun fitBoundsToView(
        view: View?,
        lastPosition: LatLng,
        recordItems: ArrayList<CarrierLatestLocationRecord>,
        shouldOnlyShowStartAndEnd: Boolean,
    ) {

        var noLocationExists = false

        LatLngBounds.Builder().run {
            recordItems.forEach { record ->
                if (!record.hasNoLocation()) {
                    noLocationExists = true
                    include(record.getLatLng())
                }
            }

            if (!shouldOnlyShowStartAndEnd) {
                noLocationExists = true
                include(lastPosition)
            }

            if (view != null) {
                // Posting delays the camera move until the view has been laid out. A zero width or
                // height skips it, although the bounds are then fitted to the display size rather
                // than to the view.
                view.post {
                    if (!noLocationExists) return@post

                    if (view.width == 0 || view.height == 0) {
                        return@post
                    }
                    moveCameraToBounds(
                        bounds = build()
                    )
                }
            }
        }
    }
}
