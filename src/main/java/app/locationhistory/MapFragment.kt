package app.locationhistory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Address
import android.text.format.DateUtils
import com.obnenor.mobile.ui.home.HomeActivity
import carrierlist.CarrierListListener
import dashboard.HomeSosCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.view.View
import app.alerts3.NetworkError
import app.events.CarrierLocationsEvent
import app.events.LocationHistoryEvent
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.network.response.PredatorsListItem
import java.util.Calendar
import androidx.lifecycle.LiveData
import androidx.core.widget.doAfterTextChanged
import app.places.ui.PlaceResultsAdapter
import app.report.LocationReportRepository
import com.google.maps.android.clustering.ClusterItem
import app.carrier.map.CarrierMapViewModel
import app.dialog.BaseFragment
import app.map.MapController
import app.prefs2.PreferenceKey
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.FragmentMapBinding
import com.obnenor.mobile.utils.ManagerMapType
import com.obnenor.mobile.utils.MapFragmentType
import di.FragmentViewModelHelper

/**
 * The map screen: the manager's live map with the team panel, or the user's own locations with
 * the route panel; the check-in and SOS buttons sit over the map in both.
 */
class MapFragment : BaseFragment<LocationHistoryViewModel, FragmentMapBinding>(
    LocationHistoryViewModel::class, FragmentMapBindingFactory()
) {
    override val screenName = "MapFragment"
    var map: GoogleMap? = null
    val mapsOverlay = MapController()
    val carrierViewModel: CarrierMapViewModel by lazy(LazyThreadSafetyMode.NONE) {
        FragmentViewModelHelper.lazyViewModel(requireActivity(), CarrierMapViewModel::class).value
    }
    val viewModel2 get() = carrierViewModel
    var fragmentType = MapFragmentType.None
    var managerMapType = ManagerMapType.Default
    var initialized = true
    var lastMarker: Marker? = null
    var searchMarker: Marker? = null
    var ignoreSearchTextChange = false

    fun isManagerMapView() = fragmentType == MapFragmentType.ManagerMapView
    fun isMyLocationsView() = fragmentType == MapFragmentType.MyLocations
    fun log(message: String) = addLog(message)
    fun getMapView(): View? = childFragmentManager.findFragmentById(R.id.googleMap)?.view
    fun shouldShowRouteInfo() = isMyLocationsView() && viewModel.isToday()
    fun viewModel() = viewModel
    val mapController get() = mapsOverlay
    val searchAdapter = PlaceResultsAdapter { address -> MapFragmentFunction(this, 26).invoke(address) }
    /** Picasso holds its targets weakly, so the predator photo target is kept here. */
    val predatorImage = PredatorMarkerTarget(this)
    /** A check-in was missed (CheckInBroadcastReceiver): the missed check-in bar shows. */
    private val missedCheckInReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = LayoutUpdateFunction(this@MapFragment).invoke()
    }
    fun isManager() = carrierViewModel.isManager()
    fun isLiveView() = managerMapType == ManagerMapType.Default

    fun onNetworkError(error: NetworkError?) {
        hideLoading()
        showNetworkError(error)
    }

    fun showDialog(titleRes: Int? = null, message: String? = null, messageRes: Int? = null,
                   showCancelButton: Boolean = false, onConfirm: (() -> Unit)? = null) =
        showSimpleDialog(titleText = titleRes, descriptionText = message, descriptionRes = messageRes,
            onRightClick = onConfirm, onLeftClick = if (showCancelButton) ({}) else null)

    /** The day the route panel shows. */
    fun onRouteInfoDateChanged(date: Calendar?) {
        val day = date ?: return
        binding?.tvMyLocationsDate?.text = DateUtils.formatDateTime(requireContext(), day.timeInMillis, DateUtils.FORMAT_SHOW_DATE)
    }

    /** The manager's live map: the carriers' pins, clustered; the camera fits them unless moved freely. */
    fun onCarriersDataChanged(event: CarrierLocationsEvent?) {
        val clusterManager = mapsOverlay.clusterManager ?: return
        event ?: return
        clusterManager.clearItems()
        clusterManager.addItems(ArrayList<ClusterItem>(event.data))
        clusterManager.cluster()
        if (!viewModel.isCameraFree(fragmentType)) mapsOverlay.moveCameraToBounds(event.computeBounds())
    }

    /** A carrier's route for the chosen day, on the carrier route view. */
    fun onCarrierRouteInfoDataChanged(event: LocationHistoryEvent?) {
        val records = (event ?: return).locations
        mapsOverlay.activeStore = mapsOverlay.markerStore
        mapsOverlay.drawRoutes(getMapView(), fragmentType, records, true, false, !viewModel.isCameraFree(fragmentType))
        binding?.routeInfoView?.updateRoutes(viewModel.timeZoneId(), records)
    }

    /** My locations: route lines, markers (dots from the showDots zoom on) and the route panel; the camera fits them when asked or while not free. */
    fun showLocations(data: ArrayList<*>, moveCamera: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val records = data as ArrayList<LocationHistoryRecord>
        mapsOverlay.activeStore = mapsOverlay.polylineStore
        val zoom = map?.cameraPosition?.zoom ?: viewModel.zoomLevel
        val showDots = zoom >= viewModel.appSettings().getSettings().zoom.showDots
        mapsOverlay.drawRoutes(getMapView(), fragmentType, records, showDots, !shouldShowRouteInfo(), moveCamera || !viewModel.isCameraFree(fragmentType))
        binding?.routeInfoView?.updateRoutes(viewModel.timeZoneId(), records)
    }

    /** Following my location needs GPS: the my-location button hides while it is off. */
    fun onGPSStatusChanged(enabled: Boolean?) {
        binding?.btnMyLocation?.visibility = if (enabled == false) View.GONE else View.VISIBLE
    }

    /** Offender pins near the camera, drawn in the zone store's collection. */
    fun onPredatorsListChanged(list: ArrayList<*>?) {
        val registry = mapsOverlay.zoneStore.pinRegistry ?: return
        registry.clear()
        val icon = mapsOverlay.zoneStore.createMarkerIcon(context) ?: return
        list?.filterIsInstance<PredatorsListItem>()?.forEach { item ->
            registry.addMarker(MarkerOptions().position(item.latLng).icon(icon)).tag = item
        }
    }

    /** The check-in button shows whether a timed check-in runs and its countdown. */
    fun updateCheckInState() {
        val store = viewModel.settingsStore
        binding?.checkInView?.setCheckInTime(store.checkInEndTime(), store.isCheckInEnabled())
    }

    /** An SOS was accepted by the server: the alarm banner shows. */
    fun onSosReported() {
        binding?.layAlarmInitiated?.visibility = View.VISIBLE
    }

    /** Draws the user's own marker at the last reported location; the camera follows it unless moved freely. */
    fun updateLocationMarker(moveCamera: Boolean) {
        val map = map ?: return
        val report = viewModel.getLocationLiveData().value ?: return
        val marker = lastMarker ?: map.addMarker(MarkerOptions().position(report.latLng))?.also { lastMarker = it }
        marker?.position = report.latLng
        if (moveCamera || !viewModel.isCameraFree(fragmentType)) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(report.latLng, viewModel.getZoomLevel(fragmentType)))
        }
    }

    /** Before a day's history loads: it is drawn by this view's store (route lines for my locations). */
    fun loadHistory() {
        mapsOverlay.activeStore = if (isMyLocationsView()) mapsOverlay.polylineStore else mapsOverlay.markerStore
    }

    /** A fresh location update: today's locations are reloaded so the route shows it. */
    fun handleRecentUpdate() {
        if (isMyLocationsView() && viewModel.isToday()) {
            loadHistory()
            viewModel.loadLocationHistory()
        }
    }

    override fun onContentReady(reconstructing: Boolean) {
        if (fragmentType == MapFragmentType.None) {
            val manager = viewModel.settingsStore.prefs.getBoolean(PreferenceKey.IsUserManager.key, false)
            fragmentType = if (manager) MapFragmentType.ManagerMapView else MapFragmentType.MyLocations
        }
        showMapFragment(fragmentType, false)
        val binding = binding ?: return
        binding.missedAlertLay.setOnClickListener { MapClickHandler(this, 0).invoke(it) }
        binding.btnMyLocation.setOnClickListener { MapClickHandler(this, 1).invoke(it) }
        binding.btnOpenCalendar.setOnClickListener { MapClickHandler(this, 3).invoke(it) }
        binding.btnOpenMapTypeDialog.setOnClickListener { MapClickHandler(this, 4).invoke(it) }
        binding.btnBackBox.setOnClickListener { MapClickHandler(this, 8).invoke(it) }
        binding.checkInView.listener = MapCallbacks(this)
        binding.routeInfoView.routeRecordClickListener = MapCallbacks(this)
        binding.btnSOS.listener = HomeSosCallback(requireActivity() as HomeActivity, 1)
        binding.btnSOS.setTimeUntilSOS(viewModel.appSettings().getSettings().timeUntilSOS)
        LayoutUpdateFunction(this).invoke()
        updateCheckInState()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(missedCheckInReceiver, IntentFilter("CHECK_IN_MISSED"))
        binding.touchFilterFrameLayout.callback = MapGestureListener(this)
        binding.rvSearchResults.adapter = searchAdapter
        binding.etAddressSearch.doAfterTextChanged { text ->
            if (ignoreSearchTextChange) return@doAfterTextChanged
            if (text.isNullOrBlank()) viewModel.checkInResult.postValue(emptyList<Address>()) else viewModel.searchAddress(text.toString())
        }
        binding.teamView.managerListener = LiveDataRefresher(this)
        observeMapData()
        val mapFragment = childFragmentManager.findFragmentById(R.id.googleMap) as? SupportMapFragment
            ?: SupportMapFragment.newInstance().also { childFragmentManager.beginTransaction().replace(R.id.googleMap, it).commit() }
        mapFragment.getMapAsync { googleMap -> onMapReady(googleMap) }
        if (isManagerMapView()) {
            viewModel.restartLocationJob()
        } else {
            loadHistory()
            viewModel.loadLocationHistory()
        }
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(missedCheckInReceiver)
        super.onDestroyView()
    }

    /** Each screen state reaches its handler: MapFragmentFunction's variant of that number. */
    private fun observeMapData() {
        val connector = viewModel.locationServiceConnector()
        val myLocations = (viewModel.locationRepositoryLazy.value as LocationReportRepository).myLocationsLiveData
        listOf(
            carrierViewModel.recordsLiveData to 1, viewModel.dateLiveData to 2, carrierViewModel.dismissResult to 3, carrierViewModel.predatorsLiveData to 4,
            carrierViewModel.selectedPredatorDetails to 5, viewModel.networkError to 6, carrierViewModel.layerPredators to 7,
            carrierViewModel.mapStateLiveData to 8, viewModel.loading to 9, carrierViewModel.dateLiveData to 10,
            carrierViewModel.networkError to 11, viewModel.getMapPinsLiveData() to 12, viewModel.getMapPinsLiveData() to 13,
            carrierViewModel.loadingState to 14, viewModel.addressLiveData to 16, connector.reportSuccessLiveData to 17,
            connector.reportErrorLiveData to 18, connector.gpsAvailabilityLiveData to 19, viewModel.historyResult to 20,
            myLocations to 21, connector.checkInLiveData to 22, viewModel.devicesResult to 23, viewModel.checkInResult to 24, connector.deviceReportLiveData to 25,
        ).forEach { (data, variant) ->
            @Suppress("UNCHECKED_CAST")
            (data as LiveData<Any?>).observe(viewLifecycleOwner) { MapFragmentFunction(this, variant).invoke(it) }
        }
    }

    /** The map is ready: routes, pins, clusters and zones are drawn on it and its gestures reach the handlers. */
    fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        val clusterManager = mapsOverlay.initMap(resources.displayMetrics, requireContext(), googleMap)
        googleMap.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) MapClickHandler(this, 9).invoke(reason)
        }
        googleMap.setOnCameraIdleListener {
            clusterManager?.onCameraIdle()
            MapClickHandler(this, 11).invoke(googleMap.cameraPosition)
            CameraIdleAction(this, 1).invoke()
        }
        googleMap.setOnMarkerClickListener(clusterManager?.markerManager)
        // A carrier's pin opens its details; a cluster zooms to its carriers.
        clusterManager?.setOnClusterItemClickListener(CarrierListListener(this, 0))
        clusterManager?.setOnClusterClickListener(CarrierListListener(this, 1))
        googleMap.setInfoWindowAdapter(clusterManager?.markerManager)
        mapsOverlay.zoneStore.pinRegistry?.setOnMarkerClickListener(MarkerClickListener(this, 2))
        mapsOverlay.markerStore.clusterManager?.setOnMarkerClickListener(MarkerClickListener(this, 0))
        mapsOverlay.polylineStore.clusterManager?.setOnMarkerClickListener(MarkerClickListener(this, 0))
        // Alert zones are drawn on the map, so they load once it is ready.
        if (isManagerMapView()) viewModel.loadAlertZones()
        // Records that loaded before the map was ready are drawn now.
        if (isMyLocationsView()) showLocations(viewModel.getMappableRecords(), true)
    }

    /** Switches between the manager's map and my locations, showing the panel each one has. */
    fun showMapFragment(type: MapFragmentType, reset: Boolean) {
        fragmentType = type
        if (reset) managerMapType = ManagerMapType.Default
        val binding = binding ?: return
        binding.checkInView.visibility = View.VISIBLE
        binding.btnSOS.visibility = View.VISIBLE
        binding.teamView.visibility = if (isManagerMapView()) View.VISIBLE else View.GONE
        binding.routeInfoView.visibility = if (isManagerMapView()) View.GONE else View.VISIBLE
        binding.layCarrierHeader.visibility =
            if (isManagerMapView() && managerMapType == ManagerMapType.CarrierRouteView) View.VISIBLE else View.GONE
    }
}
