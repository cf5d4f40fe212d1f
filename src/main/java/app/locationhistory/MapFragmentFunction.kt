/*
 * Routes the map fragment's callbacks through one callable class. Each instance holds a
 * MapFragment receiver and an integer variant. invoke casts its single argument to the type that
 * variant expects, then either works on the fragment's map, views and dialogs itself or passes the
 * value to a fragment method. Several variants share the handle* helpers, which branch on the
 * variant again. The companion object gives each variant a method name and JVM signature for the
 * FunctionReferenceImpl base, and all mutable state lives in the fragment, its view model and its
 * map controller.
 */
package app.locationhistory

import android.app.AlarmManager
import android.content.Intent
import android.provider.Settings
import com.obnenor.mobile.ui.home.HomeActivity
import android.graphics.Color
import android.graphics.Point
import android.location.Address
import app.dialog.BaseViewModel
import com.obnenor.mobile.databinding.FragmentMapBinding
import com.obnenor.mobile.R
import app.events.CarrierLocationsEvent
import app.events.CarrierGroup
import app.events.DeviceReportForeground as DeviceReportForegroundResponse
import app.events.LoadingState as Loading
import app.events.LocationHistoryEvent
import app.events.ReportType as DeviceReportType
import app.events.MarkerAddressEvent
import app.events.SelectedPredatorDetailsEvent
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository as AppSettingsManager
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import app.carrier.map.MapLayer as MapOverlay
import app.carrier.map.MapState as MapTypeOptions
import app.carrier.map.MapType
import app.alerts3.NetworkError
import app.alerts3.ErrorWithItems as NetworkLocationError
import com.obnenor.mobile.data.network.response.AlertZoneRecord
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.utils.CameraMoveType
import com.obnenor.mobile.utils.ManagerMapType
import com.obnenor.mobile.utils.MapFragmentType
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import app.support.CommonUtils
import util.ViewUtils
import app.map.AlertZone as AlertZoneTag
import app.prefs2.SettingsStore as AppPreferences
import app.prefs2.PreferenceKey
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.math.roundToInt

/**
 * A one-argument callable bound to a fragment. The base constructor gets arity 1, the receiver,
 * MapFragment as owner, and the name and signature chosen for the variant, so the reference
 * reports that fragment method. The variant decides what invoke does; nothing else in the instance
 * changes after construction.
 */
@Suppress("UNCHECKED_CAST")
class MapFragmentFunction(
    receiver: Any?,
    val variant: Int
) : FunctionReferenceImpl(
    1,
    receiver,
    MapFragment::class.java,
    referenceName(variant),
    referenceSignature(variant),
    0
), (Any?) -> Any? {

    /**
     * Casts the stored receiver on every access, so every branch throws if the receiver is not a
     * MapFragment.
     */
    private val fragment: MapFragment
        get() = receiver as MapFragment

    /**
     * Each branch returns Unit. Arguments are cast with nullable casts, so null passes through to
     * the branch's own null check, while a value of the wrong type throws ClassCastException
     * before any work is done.
     */
    override operator fun invoke(a: Any?): Any? {
        when (variant) {
            0 -> {
                // Variant 0 moves the camera so the event's carrier lands vertically halfway
                // between the check-in button's bottom edge and the event's y position. Nothing
                // happens without an event, a y coordinate, a map, the button, or a location in
                // the details.
                val event = a as DialogShowEvent?
                if (event != null) {
                    val location: IntArray = event.location
                    if (location.size >= 2) {
                        val map = fragment.map
                        if (map != null) {
                            val checkInButton = (fragment.binding as FragmentMapBinding?)?.checkInButton
                            val details = event.data
                            if (!details.hasNoLocation() && checkInButton != null) {
                                // The camera target sits at the screen point that the map treats
                                // as centre. Moving the camera to another LatLng puts that LatLng
                                // at this point instead.
                                val cameraPoint: Point = map.projection.toScreenLocation(map.cameraPosition.target)
                                val windowLocation = IntArray(2)
                                checkInButton.getLocationInWindow(windowLocation)
                                val buttonTop = windowLocation[1]
                                // The button is assumed to be 48 dp tall. At 3x density that is
                                // 144 px, so a button top of 1000 gives a bottom of 1144.
                                val buttonBottom = ViewUtils.dpToPx(48) + buttonTop
                                val eventY = location[1]
                                // vertical centre of the free space between the button and the event position
                                val centerY = eventY - (eventY - buttonBottom) / 2
                                // Worked case: button bottom 1144 and event y 1600 give centerY
                                // 1600 - 456/2 = 1372 with integer division. If the camera point's
                                // y is 1200, the offset is -172.
                                val offset = cameraPoint.y - centerY
                                val carrierPoint: Point = map.projection.toScreenLocation(details.getLatLng())
                                // Moving the camera to the point 172 px above the carrier (offset
                                // -172) leaves the carrier 172 px below the old centre, at y 1372.
                                // The zoom is kept unchanged.
                                val shiftedPoint = Point(carrierPoint.x, carrierPoint.y + offset)
                                val target: LatLng = map.projection.fromScreenLocation(shiftedPoint)
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, map.cameraPosition.zoom))
                            }
                        }
                    }
                }
                return Unit
            }
            1 -> {
                // Variant 1 goes through the shared helper, which hands the event straight to
                // onCarrierRouteInfoDataChanged. Variant 20 takes the helper's other path.
                handleLocationHistory(a as LocationHistoryEvent?)
                return Unit
            }
            2, 10 -> {
                // Variants 2 and 10 both forward the date unchanged, including null.
                fragment.onRouteInfoDateChanged(a as Calendar?)
                return Unit
            }
            3 -> {
                // Variant 3 is handled inline by handleBoolean. Variant 19 uses the same helper
                // but is forwarded to onGPSStatusChanged.
                handleBoolean(a as Boolean?)
                return Unit
            }
            4 -> {
                // Variant 4 does nothing once the fragment has no context. A selected event
                // highlights its predator. A null or deselected event resets the pins' icons
                // instead.
                val event = a as SelectedPredatorDetailsEvent?
                if (fragment.context != null) {
                    val controller = fragment.mapController
                    if (event != null && event.selected) {
                        controller.highlightPredator(event.data)
                    } else {
                        val context = controller.context
                        val icons = controller.zoneStore
                        // Deselection gives every marker the same newly created icon. If
                        // createMarkerIcon returns null, the markers keep their current icons.
                        val icon = icons.createMarkerIcon(context)
                        if (icon != null) {
                            val markers = icons.pinRegistry
                            if (markers != null) {
                                // The pins are walked through a read-only view of the registry's
                                // marker collection. Null entries are skipped by the safe call.
                                val collection = Collections.unmodifiableCollection(markers.markers)
                                for (marker in collection as Collection<Marker?>) {
                                    marker?.setIcon(icon)
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            5 -> {
                // Variant 5 loads the predator's image into the fragment's image view. It needs an
                // attached fragment and a non-null response.
                val response = a as PredatorDetailsResponse?
                if (fragment.context != null && response != null) {
                    // One Picasso instance is built on first use and shared by later responses, with
                    // the app's OkHttp client as its downloader.
                    val picasso = fragment.carrierViewModel.picasso(fragment.requireContext())
                    // The base URL is joined to the path as is. Whether a separator comes before
                    // "predator-image/" depends on the string that baseUrl returns, and the
                    // offender id is appended last.
                    val imageUrl = (fragment.viewModel.appSettings() as AppSettingsManager).baseUrl() +
                        "predator-image/"
                    picasso.load(imageUrl + response.offenderId).into(fragment.predatorImage)
                }
                return Unit
            }
            6, 11 -> {
                // Variants 6 and 11 both forward the error, null included.
                fragment.onNetworkError(a as NetworkError?)
                return Unit
            }
            7 -> {
                handleList(a as ArrayList<*>?)
                return Unit
            }
            8 -> {
                // Variant 8 applies the chosen map options. A null value returns at once. A
                // detached fragment changes nothing.
                val options = a as MapTypeOptions?
                if (options == null) {
                    return Unit
                } else if (fragment.context != null) {
                    val map = fragment.map
                    if (map != null) {
                        // The when over MapType has no else branch, so a new MapType value would
                        // have to be mapped here before this compiles.
                        map.mapType = when (options.mapType) {
                            MapType.Normal -> GoogleMap.MAP_TYPE_NORMAL
                            MapType.Satellite -> GoogleMap.MAP_TYPE_SATELLITE
                            MapType.Hybrid -> GoogleMap.MAP_TYPE_HYBRID
                        }
                    }
                    // The map is read again before each step, and each step is skipped on its own
                    // when the map is null.
                    val trafficMap = fragment.map
                    if (trafficMap != null) {
                        trafficMap.isTrafficEnabled = options.isLayerEnabled(MapOverlay.Traffic)
                    }
                    val transitMap = fragment.map
                    if (transitMap != null) {
                        val context = fragment.requireContext()
                        // Transit goes through CommonUtils together with a context, while traffic
                        // is set directly on the map.
                        CommonUtils.setTransitEnabled(transitMap, context, options.isLayerEnabled(MapOverlay.Transit))
                    }
                }
                return Unit
            }
            9, 14 -> {
                // Variants 9 and 14 show or hide the loading state from the event's flag. A null
                // event changes nothing.
                val state = a as Loading?
                if (state != null) {
                    fragment.showLoading(state.isLoading)
                }
                return Unit
            }
            12, 13 -> {
                // Variant 12 is forwarded by the helper, while variant 13 updates the team panel
                // inline.
                handleCarrierLocations(a as CarrierLocationsEvent?)
                return Unit
            }
            15 -> {
                // Variant 15 acts at most once per value: consumed is set before the callback
                // runs, so a second delivery of the same value does nothing. The callback ignores
                // both of its arguments.
                val value = a as ConsumableValue<*>?
                if (value != null) {
                    // requireActivity is cast to HomeActivity, so this throws if the fragment is
                    // hosted anywhere else, or throws from requireActivity if it has been
                    // detached.
                    val callback = { _: Any?, _: Any? -> fragment.viewModel.onTripleClickPowerButton(fragment.requireActivity() as HomeActivity) }
                    if (!value.consumed) {
                        value.consumed = true
                        callback.invoke(value, value.value)
                    }
                }
                return Unit
            }
            16 -> {
                // Variant 16 redraws the alert zones in handleList.
                handleList(a as ArrayList<*>?)
                return Unit
            }
            17 -> {
                // Variant 17 handles a successful device report. The log lines run even when the
                // fragment is detached. The rest needs a context, an activity and data, and
                // loading is hidden only in that case.
                val data = a as DeviceReportForegroundResponse?
                fragment.log("onDeviceReportSuccess context = " + fragment.context)
                fragment.log("onDeviceReportSuccess activity = " + fragment.activity)
                fragment.log("onDeviceReportSuccess data = " + data)
                if (fragment.context != null && fragment.activity != null && data != null) {
                    fragment.log("onDeviceReportSuccess hideLoading")
                    fragment.hideLoading()
                    val type = data.type
                    fragment.log("onDeviceReportSuccess data.type = " + type)
                    // The location live data is read twice. The first value is only logged.
                    val lastReport: DeviceReportData? = (fragment.viewModel() as LocationHistoryViewModel).getLocationLiveData().value
                    fragment.log("onDeviceReportSuccess address" + lastReport?.address)
                    val currentReport: DeviceReportData? = (fragment.viewModel() as LocationHistoryViewModel).getLocationLiveData().value
                    fragment.log("onLocationChanged ")
                    // Same refresh as variant 25: the marker is redrawn when the fragment has a
                    // type and a report exists, and the initialized flag is cleared.
                    if (fragment.fragmentType != MapFragmentType.None && currentReport != null) {
                        fragment.updateLocationMarker(false)
                        if (fragment.initialized) {
                            fragment.initialized = false
                        }
                    }
                    when (type) {
                        DeviceReportType.LogLocation -> {
                            fragment.log("onDeviceReportSuccess LogLocation")
                            fragment.showDialog(messageRes = R.string.dialog_log_location_success)
                        }
                        DeviceReportType.CheckIn -> {
                            fragment.log("onDeviceReportSuccess CheckIn")
                            fragment.updateCheckInState()
                            val preferences = (fragment.viewModel() as LocationHistoryViewModel).appConfig as AppPreferences
                            // Whole minutes left until check-in ends. For example, 1,770,000 ms
                            // left is 29.5 minutes, which roundToInt makes 30. The value turns
                            // negative once the end time has passed.
                            val minutesLeft =
                                ((preferences.checkInEndTime() - System.currentTimeMillis()) / 1000.0f / 60.0f).roundToInt()
                            fragment.showDialog(
                                titleRes = R.string.app_name,
                                message = fragment.requireContext().getString(
                                    R.string.dialog_check_in_start_success,
                                    minutesLeft.toString()
                                )
                            )
                        }
                        // These two types only refresh the check-in state, with no dialog.
                        DeviceReportType.InCheckIn, DeviceReportType.CheckOut -> {
                            fragment.log("onDeviceReportSuccess InCheckIn / CheckOut")
                            fragment.updateCheckInState()
                        }
                        DeviceReportType.SOS -> {
                            val response = data.response
                            fragment.log("onDeviceReportSuccess SOS " + response.isSOS)
                            // A null isSOS counts as false, so nothing is dialled and
                            // onSosReported is not called.
                            if (response.isSOS == true) {
                                val context = fragment.requireContext()
                                if (ViewUtils.hasTelephony(context)) {
                                    val activity = fragment.requireActivity()
                                    val viewModel: BaseViewModel = fragment.viewModel() as LocationHistoryViewModel
                                    val preferences = viewModel.appConfig as AppPreferences
                                    val key = PreferenceKey.OrganizationSos.key
                                    var sosNumber = ""
                                    // The organisation number stored in preferences is used when
                                    // it is non-empty. A missing or empty value falls back to the
                                    // call-center number from the app settings.
                                    val stored = preferences.prefs.getString(key, "")
                                    if (stored != null) {
                                        sosNumber = stored
                                    }
                                    ViewUtils.callNumber(
                                        activity,
                                        if (sosNumber.length == 0) {
                                            viewModel.appSettings().getSettings().callCenterPhoneNumber
                                        } else {
                                            sosNumber
                                        }
                                    )
                                    // onSosReported runs in both branches, so the report is marked
                                    // handled whether or not the device can place a call.
                                    fragment.onSosReported()
                                } else {
                                    fragment.onSosReported()
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
                return Unit
            }
            18 -> {
                // Variant 18 always hides loading first, even when errors is null or the fragment
                // is detached. The dialogs then need both.
                val errors = a as NetworkLocationError?
                fragment.hideLoading()
                if (errors != null && fragment.context != null) {
                    fragment.log("onDeviceReportError")
                    // A null item list counts as empty. Each item opens its own dialog, so several
                    // items give several dialogs. Each message starts with the same text from
                    // errors.error.
                    for (type in (errors.items ?: ArrayList<Any>()) as ArrayList<Enum<*>>) {
                        val errorType = errors.error
                        when (type.ordinal) {
                            // Items are told apart only by ordinal. Ordinals 0 to 3 share the
                            // network message, 4 has its own branch, and any higher ordinal shows
                            // nothing.
                            0, 1, 2, 3 -> {
                                fragment.showDialog(
                                    message = fragment.getString(errorType.messageRes) + "\n" +
                                        fragment.getString(R.string.dialog_log_location_network_error)
                                )
                            }
                            4 -> {
                                val context = fragment.requireContext()
                                // The second line depends on whether the device has telephony and,
                                // if it does, whether exact alarms may be scheduled. The !! throws
                                // if no AlarmManager service is returned.
                                val messageRes: Int = if (ViewUtils.hasTelephony(context)) {
                                    val permissionContext = fragment.requireContext()
                                    if (ViewUtils.canScheduleExactAlarms(permissionContext.getSystemService(AlarmManager::class.java)!!)) {
                                        R.string.dialog_alarm_initialization_failed_has_permission
                                    } else {
                                        R.string.dialog_alarm_initialization_failed_no_permission
                                    }
                                } else {
                                    R.string.dialog_alarm_initialization_failed_no_voice
                                }
                                // Confirming opens the system screen for exact-alarm permission,
                                // whichever message was shown.
                                fragment.showDialog(
                                    message = fragment.getString(errorType.messageRes) + "\n" +
                                        fragment.getString(messageRes),
                                    showCancelButton = true,
                                    onConfirm = { fragment.startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)) }
                                )
                            }
                            else -> {
                            }
                        }
                    }
                }
                return Unit
            }
            19 -> {
                handleBoolean(a as Boolean?)
                return Unit
            }
            20 -> {
                handleLocationHistory(a as LocationHistoryEvent?)
                return Unit
            }
            21 -> {
                handleList(a as ArrayList<*>?)
                return Unit
            }
            22 -> {
                // Variant 22 ignores its argument and only advances the check-in button's
                // countdown.
                val button = (fragment.binding as FragmentMapBinding?)?.checkInButton
                button?.updateCountdown()
                return Unit
            }
            23 -> {
                // Variant 23 selects a marker once its address arrives. It needs an attached
                // fragment, an event and a fragment type other than None.
                val event = a as MarkerAddressEvent?
                if (fragment.context != null && event != null) {
                    fragment.log("marker address " + fragment.fragmentType)
                    if (fragment.fragmentType != MapFragmentType.None) {
                        // Live view lets the fragment decide whether route info is shown. The
                        // carrier route view always passes false. Any other manager map type does
                        // nothing.
                        if (fragment.isLiveView()) {
                            val controller = fragment.mapController
                            val viewModel = fragment.viewModel() as LocationHistoryViewModel
                            // zoom is null when there is no map, and clampZoom then uses showDots.
                            val zoom: Float? = fragment.map?.cameraPosition?.zoom
                            controller.selectMarker(
                                event.index,
                                viewModel.clampZoom(zoom),
                                event.centerCamera,
                                event.address,
                                fragment.shouldShowRouteInfo(),
                                event.forceInfoWindow
                            )
                        } else if (fragment.managerMapType == ManagerMapType.CarrierRouteView) {
                            val controller = fragment.mapController
                            val viewModel = fragment.viewModel() as LocationHistoryViewModel
                            val zoom: Float? = fragment.map?.cameraPosition?.zoom
                            controller.selectMarker(
                                event.index,
                                viewModel.clampZoom(zoom),
                                event.centerCamera,
                                event.address,
                                false,
                                event.forceInfoWindow
                            )
                        }
                    }
                }
                return Unit
            }
            24 -> {
                // Variant 24 shows the results layout only for a non-empty list. The adapter gets
                // the list even when the layout is missing, and its elements are assumed to be
                // Address.
                val list = a as List<*>?
                if (list != null && fragment.fragmentType != MapFragmentType.None) {
                    val searchResults = (fragment.binding as FragmentMapBinding?)?.searchResultsLayout
                    if (searchResults != null) {
                        ViewUtils.setVisible(searchResults, list.isNotEmpty())
                    }
                    fragment.searchAdapter.updateResults(list as List<Address>)
                }
                return Unit
            }
            25 -> {
                // Variant 25 redraws the location marker without touching the camera setting, and
                // clears initialized so it stays false afterwards.
                val data = a as DeviceReportData?
                fragment.log("onLocationChanged ")
                if (fragment.fragmentType != MapFragmentType.None && data != null) {
                    fragment.updateLocationMarker(false)
                    if (fragment.initialized) {
                        fragment.initialized = false
                    }
                }
                return Unit
            }
            else -> {
                // Variant 26 applies a chosen search address, as does any variant number not
                // matched above. The field shows the feature name, the keyboard is hidden, and the
                // camera moves there at the default zoom from the settings.
                val address = a as Address?
                if (address != null) {
                    (fragment.binding as FragmentMapBinding?)?.searchField?.clearFocus()
                    // keeps the search field listener from reacting to the programmatic text change
                    fragment.ignoreSearchTextChange = true
                    (fragment.binding as FragmentMapBinding?)?.searchField?.setText(address.featureName)
                    // Reset right after setText, so later typing reaches the listener again.
                    fragment.ignoreSearchTextChange = false
                    // Camera movement is set to Free before the camera moves to the address.
                    ViewUtils.hideKeyboard(fragment)
                    (fragment.viewModel() as LocationHistoryViewModel).setCameraMove(
                        fragment.fragmentType,
                        CameraMoveType.Free,
                        fragment.managerMapType
                    )
                    val map = fragment.map
                    if (map != null) {
                        val zoom = ((fragment.viewModel() as LocationHistoryViewModel).appSettings() as AppSettingsManager)
                            .getSettings().zoom.default
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(address.latitude, address.longitude), zoom))
                    }
                    // The previous search marker is removed before a new one is added at the same
                    // coordinates, so at most one such marker is kept.
                    fragment.searchMarker?.remove()
                    var marker: Marker? = null
                    val markerMap = fragment.map
                    if (markerMap != null) {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(address.latitude, address.longitude))
                        marker = markerMap.addMarker(markerOptions)
                    }
                    // searchMarker ends up null when there is no map, after remove() has already
                    // run on the previous marker.
                    fragment.searchMarker = marker
                }
                return Unit
            }
        }
    }

    /**
     * Variant 12 forwards the event, null included. Otherwise a null event returns. The team panel
     * is updated only with a context, an activity and team view enabled.
     */
    fun handleCarrierLocations(event: CarrierLocationsEvent?) {
        if (this.variant == 12) {
            fragment.onCarriersDataChanged(event)
            return
        }
        if (event == null) {
            return
        }
        if (fragment.context != null && fragment.activity != null &&
            (fragment.viewModel() as LocationHistoryViewModel).isTeamViewEnabled()
        ) {
            // The panel is shown only to managers on the default manager map type. It is still
            // filled with data when hidden.
            val visibleTeamView = (fragment.binding as FragmentMapBinding?)?.teamView
            if (visibleTeamView != null) {
                ViewUtils.setVisible(
                    visibleTeamView,
                    fragment.isManager() && fragment.managerMapType == ManagerMapType.Default
                )
            }
            val teamView = (fragment.binding as FragmentMapBinding?)?.teamView
            if (teamView != null) {
                @Suppress("UNCHECKED_CAST")
                val selectedCarriers = (fragment.viewModel() as LocationHistoryViewModel).groupFilter.value as ArrayList<CarrierGroup>? ?: ArrayList()
                // Whether the panel was open is read before the adapters change, and it decides
                // which resize branch runs below.
                val height = teamView.layoutParams.height
                val expandedHeight = teamView.expandedHeight
                val wasExpanded = height >= expandedHeight
                val carrierAdapter = teamView.carrierAdapter
                carrierAdapter.carriers = event.data
                carrierAdapter.notifyDataSetChanged()
                val isExpanded = teamView.isExpanded
                val groupAdapter = teamView.groupAdapter
                val groups = groupAdapter.allGroups
                groups.clear()
                // The group list is replaced with the event's groups sorted by name. The current
                // filter from the view model becomes the selection, or an empty list when there is
                // none.
                groups.addAll(event.groups.sortedBy { it.name })
                groupAdapter.selectedGroups = selectedCarriers
                groupAdapter.isHeaderExpanded = isExpanded
                groupAdapter.notifyDataSetChanged()
                val collapsedHeight = teamView.collapsedHeight
                if (wasExpanded) {
                    if (teamView.layoutParams.height != expandedHeight &&
                        teamView.layoutParams.height != collapsedHeight
                    ) {
                        val from = teamView.layoutParams.height.toFloat()
                        val current = teamView.layoutParams.height.toFloat()
                        val collapsed = collapsedHeight.toFloat()
                        val expanded = expandedHeight.toFloat()
                        // Duration scales with the height past the collapsed height. With
                        // collapsed 100, expanded 500 and height 600, it is 300 × 500/400 = 375
                        // ms, animating from 600 to 500.
                        teamView.animateHeight(
                            (300L * ((current - collapsed) / (expanded - collapsed))).toLong(),
                            from,
                            expanded
                        )
                    }
                } else if (teamView.layoutParams.height >= collapsedHeight) {
                    // A closed panel at or above its collapsed height snaps to collapsed with no
                    // animation. The header adapter is refreshed and a layout pass is requested.
                    teamView.layoutParams.height = collapsedHeight
                    teamView.isExpanded = false
                    groupAdapter.isHeaderExpanded = false
                    groupAdapter.notifyDataSetChanged()
                    teamView.requestLayout()
                }
            }
        }
    }

    /**
     * Variant 1 forwards the event, null included. Any other variant, in practice 20, draws a
     * non-null event's locations with true as the second argument.
     */
    fun handleLocationHistory(event: LocationHistoryEvent?) {
        if (this.variant == 1) {
            fragment.onCarrierRouteInfoDataChanged(event)
            return
        }
        if (event != null) {
            fragment.showLocations(event.locations, true)
        }
    }

    /**
     * Variant 3 handles the value inline; every other caller, in practice 19, forwards it. A null
     * value returns before anything changes.
     */
    fun handleBoolean(value: Boolean?) {
        if (this.variant != 3) {
            fragment.onGPSStatusChanged(value)
            return
        }
        if (value == null) {
            return
        }
        // Only true opens the panel. keepOpen is set before the animation starts.
        if (value) {
            val teamView = (fragment.binding as FragmentMapBinding?)?.teamView
            if (teamView != null) {
                teamView.keepOpen = true
                val from = teamView.layoutParams.height.toFloat()
                val current = teamView.layoutParams.height.toFloat()
                val collapsed = teamView.collapsedHeight.toFloat()
                val distance = current - collapsed
                val expanded = teamView.expandedHeight.toFloat()
                // At the collapsed height the duration is a full 300 ms. Otherwise it scales with
                // the distance already above collapsed. With collapsed 100, expanded 500 and
                // height 300, it is 300 × 200/400 = 150 ms.
                teamView.animateHeight(
                    if (distance.toInt() != 0) (300L * (distance / (expanded - collapsed))).toLong() else 300L,
                    from,
                    expanded
                )
            }
        }
        // This part runs for both true and false: the raised marker, if any, gets a normal z-index
        // again.
        val controller = fragment.mapController
        val carrierMarkers = controller.mapLayer
        // index of the marker that is currently drawn on top
        val topIndex = if (carrierMarkers != null) {
            // The search finds the first marker whose zIndex is exactly 100. With no layer, or no
            // such marker, the index is -1 and nothing changes.
            Collections.unmodifiableCollection(carrierMarkers.markers).indexOfFirst { marker ->
                (marker as Marker?)?.zIndex == 100.0f
            }
        } else {
            -1
        }
        if (topIndex > -1) {
            var topMarker: Marker? = null
            val markers = controller.mapLayer
            if (markers != null) {
                topMarker = Collections.unmodifiableCollection(markers.markers).elementAt(topIndex) as Marker?
            }
            if (topMarker != null) {
                var size = 0
                val sizeMarkers = controller.mapLayer
                if (sizeMarkers != null) {
                    size = Collections.unmodifiableCollection(sizeMarkers.markers).size
                }
                // The index is mirrored from the end: with 5 markers and the top one at index 1,
                // the zIndex becomes 5 - 1 - 1 = 3.
                topMarker.zIndex = (size - 1 - topIndex).toFloat()
            }
        }
    }

    /**
     * Variant 7 forwards the list, null included. Variant 16 draws alert zones. Any other variant,
     * in practice 21, draws the user's own locations.
     */
    fun handleList(data: ArrayList<*>?) {
        when (this.variant) {
            7 -> fragment.onPredatorsListChanged(data)
            16 -> {
                val controller = fragment.mapController
                // A null list returns before anything is cleared, so the zones already drawn stay
                // on the map.
                if (data == null) {
                    return
                }
                // Circles and polygons from the previous delivery are cleared first, so each list
                // replaces the zones on screen rather than adding to them.
                val layer = controller.mapListener
                if (layer != null) {
                    layer.zonePolygons.clear()
                    layer.zoneCircles.clear()
                }
                // With no zone layer nothing is cleared or drawn.
                val zones = controller.mapListener ?: return
                for (record in data as ArrayList<AlertZoneRecord>) {
                    val coordinate = record.coordinate
                    // A record with both a coordinate and a radius becomes a circle only; the
                    // continue after tagging skips the polygon branch even when outer coordinates
                    // are present.
                    if (coordinate != null && record.radius != null) {
                        // Outline and fill take the zone color chosen from alert type and level.
                        // The fill keeps its RGB at alpha 128, about half opacity.
                        val color = zones.getZoneColor(record.alertType, record.alertLevel)
                        val circleOptions = CircleOptions()
                            .center(record.coordinate!!.latLng())
                            .radius(record.radius!!)
                            .strokeColor(color)
                            .fillColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)))
                            .strokeWidth(8.0f)
                        // The circle joins the zone collection and is tagged with its zone.
                        zones.zoneCircles.addCircle(circleOptions).tag = AlertZoneTag(record)
                        continue
                    }
                    // A record with neither a coordinate-and-radius pair nor a non-empty outer
                    // ring draws nothing.
                    val outerCoordinates = record.outerCoordinatesList
                    if (outerCoordinates != null && !outerCoordinates.isEmpty()) {
                        val color = zones.getZoneColor(record.alertType, record.alertLevel)
                        val polygonOptions = PolygonOptions()
                            .addAll(record.outerCoordinatesList!!.map { it.latLng() })
                            .strokeColor(color)
                            .fillColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)))
                            .strokeWidth(8.0f)
                        // The polygon is tagged with its record, like the circle above, so zone
                        // data can be read back from the shape.
                        zones.zonePolygons.addPolygon(polygonOptions).tag = AlertZoneTag(record)
                    }
                }
            }
            else -> {
                if (data == null) {
                    return
                }
                if ((fragment.viewModel() as LocationHistoryViewModel).isToday()) {
                    fragment.showLocations(data, false)
                }
            }
        }
    }

    /**
     * Maps each variant to the fragment method name and JVM descriptor reported by the reference.
     * Variants that share a method, such as 2 and 10, share both strings. Variant 0 and any
     * unlisted number fall to onDialogOpened.
     */
    companion object {
        private fun referenceName(variant: Int): String = when (variant) {
            1 -> "onCarrierRouteInfoDataChanged"
            2 -> "onRouteInfoDateChanged"
            3 -> "onCarrierDetailsClosed"
            4 -> "onPredatorSelectionStateChanged"
            5 -> "onPredatorDetailsChanged"
            6 -> "onNetworkError"
            7 -> "onPredatorsListChanged"
            8 -> "onMapTypeChanged"
            9 -> "onLoadingStateChanged"
            10 -> "onRouteInfoDateChanged"
            11 -> "onNetworkError"
            12 -> "onCarriersDataChanged"
            13 -> "onCarriersFilterChanged"
            14 -> "onLoadingStateChanged"
            15 -> "onTripleClickActionClicked"
            16 -> "onAlertZonesReceived"
            17 -> "onDeviceReportSuccess"
            18 -> "onDeviceReportError"
            19 -> "onGPSStatusChanged"
            20 -> "onRouteInfoDataChanged"
            21 -> "onMyLocationsChanged"
            22 -> "onTimeChanged"
            23 -> "onMarkerAddressLoaded"
            24 -> "onSearchResultsChanged"
            25 -> "onLocationChanged"
            26 -> "onAddressSelected"
            else -> "onDialogOpened"
        }

        /**
         * Each descriptor names one parameter type, and the trailing V marks a void return. This
         * matches the arity of 1 given to the base constructor.
         */
        private fun referenceSignature(variant: Int): String = when (variant) {
            1 -> "onCarrierRouteInfoDataChanged(Lcom/obnenor/mobile/data/events/LocationHistoryEvent;)V"
            2 -> "onRouteInfoDateChanged(Ljava/util/Calendar;)V"
            3 -> "onCarrierDetailsClosed(Ljava/lang/Boolean;)V"
            4 -> "onPredatorSelectionStateChanged(Lcom/obnenor/mobile/data/events/SelectedPredatorDetailsEvent;)V"
            5 -> "onPredatorDetailsChanged(Lcom/obnenor/mobile/data/network/response/PredatorDetailsResponse;)V"
            6 -> "onNetworkError(Lcom/obnenor/mobile/data/network/NetworkError;)V"
            7 -> "onPredatorsListChanged(Ljava/util/ArrayList;)V"
            8 -> "onMapTypeChanged(Lcom/obnenor/mobile/data/local/map_type/MapTypeOptions;)V"
            9 -> "onLoadingStateChanged(Lcom/obnenor/mobile/data/events/Loading;)V"
            10 -> "onRouteInfoDateChanged(Ljava/util/Calendar;)V"
            11 -> "onNetworkError(Lcom/obnenor/mobile/data/network/NetworkError;)V"
            12 -> "onCarriersDataChanged(Lcom/obnenor/mobile/data/events/CarrierLocationsEvent;)V"
            13 -> "onCarriersFilterChanged(Lcom/obnenor/mobile/data/events/CarrierLocationsEvent;)V"
            14 -> "onLoadingStateChanged(Lcom/obnenor/mobile/data/events/Loading;)V"
            15 -> "onTripleClickActionClicked(Lcom/obnenor/mobile/location/ConsumableValue;)V"
            16 -> "onAlertZonesReceived(Ljava/util/ArrayList;)V"
            17 -> "onDeviceReportSuccess(Lcom/obnenor/mobile/data/events/DeviceReportForegroundResponse;)V"
            18 -> "onDeviceReportError(Lcom/obnenor/mobile/data/network/NetworkLocationError;)V"
            19 -> "onGPSStatusChanged(Ljava/lang/Boolean;)V"
            20 -> "onRouteInfoDataChanged(Lcom/obnenor/mobile/data/events/LocationHistoryEvent;)V"
            21 -> "onMyLocationsChanged(Ljava/util/ArrayList;)V"
            22 -> "onTimeChanged(Ljava/lang/Integer;)V"
            23 -> "onMarkerAddressLoaded(Lcom/obnenor/mobile/data/events/MarkerAddressEvent;)V"
            24 -> "onSearchResultsChanged(Ljava/util/List;)V"
            25 -> "onLocationChanged(Lcom/obnenor/mobile/data/local/db/DeviceReportData;)V"
            26 -> "onAddressSelected(Landroid/location/Address;)V"
            else -> "onDialogOpened(Lcom/obnenor/mobile/data/events/DialogShowEvent;)V"
        }
    }
}
