package app.locationhistory

import alarm.AlarmPermission
import android.graphics.Color
import android.graphics.Point
import android.location.Address
import android.os.RemoteException
import app.dialog.BaseViewModel
import binding.FragmentMapBinding
import com.obnenor.mobile.R
import app.events.CarrierLocationsEvent
import com.obnenor.mobile.data.events.DeviceReportForegroundResponse
import com.obnenor.mobile.data.events.DeviceReportType
import com.obnenor.mobile.data.events.DialogShowEvent
import com.obnenor.mobile.data.events.Loading
import app.events.LocationHistoryEvent
import app.events.MarkerAddressEvent
import app.events.SelectedPredatorDetailsEvent
import com.obnenor.mobile.data.local.app_settings.AppSettingsManager
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.map_type.MapOverlay
import com.obnenor.mobile.data.local.map_type.MapTypeOptions
import app.alerts3.NetworkError
import com.obnenor.mobile.data.network.NetworkLocationError
import com.obnenor.mobile.data.network.response.AlertZoneRecord
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.location.ConsumableValue
import com.obnenor.mobile.utils.CameraMoveType
import com.obnenor.mobile.utils.ManagerMapType
import com.obnenor.mobile.utils.MapFragmentType
import com.google.android.gms.internal.measurement.u7_2
import com.google.android.gms.maps.model.LatLng
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import app.support.CommonUtils
import device.DeviceUtils
import extensions.ViewUtils
import mapping.AlertZoneTag
import preferences.AppPreferences
import app.prefs2.PreferenceKey
import sorting.CarrierComparator
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.math.roundToInt

/**
 * One function object per MapFragment handler, chosen by variant 0 to 26, with arity 1 and the
 * MapFragment as receiver. Some variants share a branch (2 and 10, 6 and 11, 9 and 14), and some
 * pairs split again by variant number inside the helper methods.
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
), (Any?) -> Any {

    /**
     * Cast on every access; a receiver that is not a MapFragment throws ClassCastException.
     */
    private val fragment: MapFragment
        get() = receiver as MapFragment

    /**
     * Always returns Unit. Each branch casts to its nullable type, so null passes but a value of
     * another type throws ClassCastException.
     */
    override operator fun invoke(a: Any?): Any {
        when (variant) {
            0 -> {
                val event = a as DialogShowEvent?
                if (event != null) {
                    val location: IntArray = event.location
                    // The event position needs at least an x and a y. Only index 1 is read, and it
                    // is compared directly with the button's window position from
                    // getLocationInWindow.
                    if (location.size >= 2) {
                        val map = fragment.map
                        if (map != null) {
                            val checkInButton = (fragment.binding as FragmentMapBinding?)?.checkInButton
                            val details = event.data
                            // Nothing moves when the carrier has no location or the binding has no
                            // check-in button. The current camera zoom is kept.
                            if (!details.hasNoLocation() && checkInButton != null) {
                                val cameraPoint: Point = map.i().s(map.h().target)
                                val windowLocation = IntArray(2)
                                checkInButton.getLocationInWindow(windowLocation)
                                val buttonTop = windowLocation[1]
                                val buttonBottom = ViewUtils.dpToPx(48) + buttonTop
                                val eventY = location[1]
                                // vertical centre of the free space between the button and the event position
                                val centerY = eventY - (eventY - buttonBottom) / 2
                                // Worked example: with the camera target at screen y 1000, the
                                // button bottom at 300 and the event at 900, centerY is 600 and
                                // offset is 400. The carrier's screen point moves 400 px down and
                                // the camera is centred there, so the carrier is drawn at y 600.
                                // Integer division truncates odd gaps.
                                val offset = cameraPoint.y - centerY
                                val carrierPoint: Point = map.i().s(details.latLng)
                                val shiftedPoint = Point(carrierPoint.x, carrierPoint.y + offset)
                                val target: LatLng = map.i().h(shiftedPoint)
                                map.j(s2.p_2.w(target, map.h().zoom))
                            }
                        }
                    }
                }
                return Unit
            }
            1 -> {
                handleLocationHistory(a as LocationHistoryEvent?)
                return Unit
            }
            2, 10 -> {
                fragment.onRouteInfoDateChanged(a as Calendar?)
                return Unit
            }
            3 -> {
                handleBoolean(a as Boolean?)
                return Unit
            }
            4 -> {
                val event = a as SelectedPredatorDetailsEvent?
                if (fragment.context != null) {
                    val controller = fragment.mapController
                    // A null event is treated as deselection.
                    if (event != null && event.selected) {
                        controller.selectPredator(event.predator)
                    } else {
                        val context = controller.context
                        val icons = controller.iconFactory
                        // Deselection gives every marker the same newly created icon. If
                        // createIcon returns null, the markers keep their current icons.
                        val icon = icons.createIcon(context)
                        if (icon != null) {
                            val markers = icons.markers
                            if (markers != null) {
                                val collection = Collections.unmodifiableCollection(markers.a)
                                for (marker in collection as Collection<k3.k_2?>) {
                                    marker?.h(icon)
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            5 -> {
                val response = a as PredatorDetailsResponse?
                if (fragment.context != null && response != null) {
                    // A new Picasso instance is built for every response, with the app's OkHttp
                    // client as its downloader.
                    val builder = Picasso.Builder(fragment.requireContext())
                    val downloader = OkHttp3Downloader(fragment.appComponent().okHttpClient())
                    builder.downloader(downloader)
                    val picasso = builder.build()
                    // The URL is plain concatenation of baseUrl, "predator-image/" and offenderId,
                    // so baseUrl must end with a slash.
                    val imageUrl = (fragment.appComponent().appSettings() as AppSettingsManager).baseUrl() +
                        "predator-image/"
                    picasso.load(imageUrl + response.offenderId).into(fragment.predatorImage)
                }
                return Unit
            }
            6, 11 -> {
                fragment.onNetworkError(a as NetworkError?)
                return Unit
            }
            7 -> {
                handleList(a as ArrayList<*>?)
                return Unit
            }
            8 -> {
                val options = a as MapTypeOptions?
                if (options == null) {
                    return Unit
                } else if (fragment.context != null) {
                    val map = fragment.map
                    if (map != null) {
                        // Map type, traffic and transit are applied in that order, each only while
                        // fragment.map is non-null.
                        val mapType = options.mapType.value
                        try {
                            val delegate: d3.a_2 = map.a as j3.m_2
                            val parcel = delegate.x()
                            parcel.writeInt(mapType)
                            delegate.B(parcel, 16)
                        } catch (e: RemoteException) {
                            // A RemoteException from the map binder is rethrown wrapped in u7_2.
                            throw u7_2(e)
                        }
                    }
                    val trafficMap = fragment.map
                    if (trafficMap != null) {
                        // Traffic is sent as an int: 1 for on, 0 for off.
                        val trafficEnabled = if (options.isEnabled(MapOverlay.Traffic)) 1 else 0
                        try {
                            val delegate: d3.a_2 = trafficMap.a as j3.m_2
                            val parcel = delegate.x()
                            parcel.writeInt(trafficEnabled)
                            delegate.B(parcel, 18)
                        } catch (e: RemoteException) {
                            throw u7_2(e)
                        }
                    }
                    val transitMap = fragment.map
                    if (transitMap != null) {
                        val context = fragment.requireContext()
                        CommonUtils.setTransitEnabled(transitMap, context, options.isEnabled(MapOverlay.Transit))
                    }
                }
                return Unit
            }
            9, 14 -> {
                val state = a as Loading?
                if (state != null) {
                    fragment.setLoadingVisible(state.isLoading)
                }
                return Unit
            }
            12, 13 -> {
                handleCarrierLocations(a as CarrierLocationsEvent?)
                return Unit
            }
            15 -> {
                val value = a as ConsumableValue<*>?
                if (value != null) {
                    val callback = TripleClickCallback(fragment, 0)
                    // The value is marked consumed before the callback runs, so a repeat delivery
                    // of the same value, including one made during the callback, does nothing.
                    if (!value.consumed) {
                        value.consumed = true
                        callback.invoke(value, value.value)
                    }
                }
                return Unit
            }
            16 -> {
                handleList(a as ArrayList<*>?)
                return Unit
            }
            17 -> {
                val data = a as DeviceReportForegroundResponse?
                fragment.log("onDeviceReportSuccess context = " + fragment.context)
                fragment.log("onDeviceReportSuccess activity = " + fragment.activity)
                fragment.log("onDeviceReportSuccess data = " + data)
                // hideLoading and all handling below run only with context, activity and data
                // present. Otherwise only the log lines run.
                if (fragment.context != null && fragment.activity != null && data != null) {
                    fragment.log("onDeviceReportSuccess hideLoading")
                    fragment.hideLoading()
                    val type = data.type
                    fragment.log("onDeviceReportSuccess data.type = " + type)
                    val lastReport: DeviceReportData? = (fragment.viewModel() as MapViewModel).lastReport()
                    fragment.log("onDeviceReportSuccess address" + lastReport?.address)
                    val currentReport: DeviceReportData? = (fragment.viewModel() as MapViewModel).lastReport()
                    fragment.log("onLocationChanged ")
                    // The marker refresh runs before the per-type handling and depends only on a
                    // non-None fragment type and a non-null last report.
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
                            val preferences = (fragment.viewModel() as MapViewModel).preferences() as AppPreferences
                            // Minutes are rounded to the nearest whole number: 1,530,000 ms
                            // remaining is 25.5 minutes and shows as 26. An end time already
                            // passed gives a negative count.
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
                        DeviceReportType.InCheckIn, DeviceReportType.CheckOut -> {
                            fragment.log("onDeviceReportSuccess InCheckIn / CheckOut")
                            fragment.updateCheckInState()
                        }
                        DeviceReportType.SOS -> {
                            val response = data.response
                            fragment.log("onDeviceReportSuccess SOS " + response.isSOS)
                            // A null isSOS counts as not SOS, and then nothing runs, onSosReported
                            // included.
                            if (response.isSOS == true) {
                                val context = fragment.requireContext()
                                // onSosReported runs in both branches. Only the phone call is
                                // skipped when calling is disabled.
                                if (!DeviceUtils.isCallingDisabled(context)) {
                                    val activity = fragment.requireActivity()
                                    val viewModel: BaseViewModel = fragment.viewModel() as MapViewModel
                                    val preferences = viewModel.preferences() as AppPreferences
                                    val key = PreferenceKey.OrganizationSos.key
                                    var sosNumber = ""
                                    // A stored organization SOS number wins. A missing or empty
                                    // one falls back to the call centre number from app settings.
                                    val stored = preferences.prefs.getString(key, "")
                                    if (stored != null) {
                                        sosNumber = stored
                                    }
                                    ViewUtils.callPhone(
                                        activity,
                                        if (sosNumber.length == 0) {
                                            (viewModel.appSettings() as AppSettingsManager).settings().callCenterPhoneNumber
                                        } else {
                                            sosNumber
                                        }
                                    )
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
                val errors = a as NetworkLocationError?
                fragment.hideLoading()
                if (errors != null && fragment.context != null) {
                    fragment.log("onDeviceReportError")
                    // One dialog is shown per report type in the list, each built on the same
                    // errors.error message.
                    for (type in errors.types as ArrayList<DeviceReportType>) {
                        val errorType = errors.error
                        // Matching is by enum ordinal, so reordering DeviceReportType changes
                        // which dialog each type gets. Ordinals 0 to 3 get the network text, 4
                        // gets the alarm text, and others get nothing.
                        when (type.ordinal) {
                            0, 1, 2, 3 -> {
                                fragment.showDialog(
                                    message = fragment.getString(errorType.messageRes) + "\n" +
                                        fragment.getString(R.string.dialog_log_location_network_error)
                                )
                            }
                            4 -> {
                                val context = fragment.requireContext()
                                // The alarm text depends on voice capability first and on alarm
                                // permission second.
                                val messageRes: Int = if (DeviceUtils.isVoiceCapable(context)) {
                                    val permissionContext = fragment.requireContext()
                                    if (AlarmPermission.isGranted(permissionContext)) {
                                        R.string.dialog_alarm_initialization_failed_has_permission
                                    } else {
                                        R.string.dialog_alarm_initialization_failed_no_permission
                                    }
                                } else {
                                    R.string.dialog_alarm_initialization_failed_no_voice
                                }
                                fragment.showDialog(
                                    message = fragment.getString(errorType.messageRes) + "\n" +
                                        fragment.getString(messageRes),
                                    showCancelButton = true,
                                    onConfirm = AlarmSettingsCallback(fragment, 0)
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
                // The argument is ignored; only the check-in button timer is refreshed.
                val button = (fragment.binding as FragmentMapBinding?)?.checkInButton
                button?.updateTimer()
                return Unit
            }
            23 -> {
                val event = a as MarkerAddressEvent?
                if (fragment.context != null && event != null) {
                    fragment.log("marker address " + fragment.fragmentType)
                    // Addresses are shown only in live view or on the carrier route manager map.
                    // Other types drop the event.
                    if (fragment.fragmentType != MapFragmentType.None) {
                        if (fragment.isLiveView()) {
                            val controller = fragment.mapController
                            val markerId = event.markerId
                            val viewModel = fragment.viewModel() as MapViewModel
                            // zoom is null when there is no map, and it is passed to iconScale as
                            // is.
                            val zoom: Float? = fragment.map?.h()?.zoom
                            controller.showMarkerAddress(
                                markerId,
                                viewModel.iconScale(zoom),
                                event.position,
                                event.address,
                                fragment.shouldShowDetails(),
                                event.time
                            )
                        } else if (fragment.managerMapType == ManagerMapType.CarrierRouteView) {
                            val controller = fragment.mapController
                            val markerId = event.markerId
                            val viewModel = fragment.viewModel() as MapViewModel
                            val zoom: Float? = fragment.map?.h()?.zoom
                            controller.showRouteMarkerAddress(
                                markerId,
                                viewModel.iconScale(zoom),
                                event.position,
                                event.address,
                                event.time
                            )
                        }
                    }
                }
                return Unit
            }
            24 -> {
                val list = a as List<*>?
                if (list != null && fragment.fragmentType != MapFragmentType.None) {
                    val searchResults = (fragment.binding as FragmentMapBinding?)?.searchResultsLayout
                    if (searchResults != null) {
                        // The results panel is hidden for an empty list, but the adapter is still
                        // updated with it.
                        ViewUtils.setVisible(searchResults, list.isNotEmpty())
                    }
                    fragment.searchAdapter.update(list)
                }
                return Unit
            }
            25 -> {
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
                // Variant 26 and any value not listed above land here as a selected address.
                val address = a as Address?
                if (address != null) {
                    (fragment.binding as FragmentMapBinding?)?.searchField?.clearFocus()
                    // keeps the search field listener from reacting to the programmatic text change
                    fragment.ignoreSearchTextChange = true
                    (fragment.binding as FragmentMapBinding?)?.searchField?.setText(address.featureName)
                    fragment.ignoreSearchTextChange = false
                    ViewUtils.hideKeyboard(fragment)
                    (fragment.viewModel() as MapViewModel).updateCamera(
                        fragment.fragmentType,
                        CameraMoveType.Free,
                        fragment.managerMapType
                    )
                    // Camera mode was set to Free just above, before this jump to the address at
                    // the default zoom from settings.
                    val map = fragment.map
                    if (map != null) {
                        val zoom = ((fragment.viewModel() as MapViewModel).appSettings() as AppSettingsManager)
                            .settings().zoom.default
                        map.j(s2.p_2.w(LatLng(address.latitude, address.longitude), zoom))
                    }
                    fragment.searchMarker?.g()
                    var marker: k3.k_2? = null
                    val markerMap = fragment.map
                    if (markerMap != null) {
                        val markerOptions = k3.l_2()
                        markerOptions.b(LatLng(address.latitude, address.longitude))
                        marker = markerMap.c(markerOptions)
                    }
                    // searchMarker ends up null when there is no map, after g() has already run on
                    // the previous marker.
                    fragment.searchMarker = marker
                }
                return Unit
            }
        }
    }

    fun handleCarrierLocations(event: CarrierLocationsEvent?) {
        // Variant 12 forwards the event to onCarriersDataChanged as is, null included. Only other
        // variants reach the inline update below.
        if (this.variant == 12) {
            fragment.onCarriersDataChanged(event)
            return
        }
        if (event == null) {
            return
        }
        if (fragment.context != null && fragment.activity != null &&
            (fragment.viewModel() as MapViewModel).isTeamViewEnabled()
        ) {
            val visibleTeamView = (fragment.binding as FragmentMapBinding?)?.teamView
            if (visibleTeamView != null) {
                // The team view shows only for a manager on the Default manager map type, even
                // when team view is enabled.
                ViewUtils.setVisible(
                    visibleTeamView,
                    fragment.isManager() && fragment.managerMapType == ManagerMapType.Default
                )
            }
            val teamView = (fragment.binding as FragmentMapBinding?)?.teamView
            if (teamView != null) {
                val selectedCarriers = (fragment.viewModel() as MapViewModel).carrierSelection.items()
                val selectedCarrierId = (fragment.viewModel() as MapViewModel).selectedCarrierId()
                val height = teamView.layoutParams.height
                val expandedHeight = teamView.expandedHeight
                // wasExpanded is taken from the layout height before the adapters are refilled,
                // not from isExpanded.
                val wasExpanded = height >= expandedHeight
                val carrierAdapter = teamView.carrierAdapter
                // selectedId is set before items and the notify so that rebinding sees the current
                // selection.
                carrierAdapter.selectedId = selectedCarrierId
                carrierAdapter.items = event.carriers
                carrierAdapter.notifyDataSetChanged()
                val isExpanded = teamView.isExpanded
                val groupAdapter = teamView.groupAdapter
                val groups = groupAdapter.groups
                // The group list is cleared and refilled in place, so groupAdapter keeps the same
                // list instance.
                groups.clear()
                groups.addAll(g6.f_2.J0(CarrierComparator(10), event.groups) as Collection<Nothing>)
                groupAdapter.selectedCarriers = selectedCarriers
                groupAdapter.expanded = isExpanded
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
                        // Duration is 300 ms scaled by the height's distance from collapsed over
                        // the full range. This only runs when the old height was at or above
                        // expandedHeight and equals neither bound, so the fraction exceeds 1. For
                        // example, collapsed 100, expanded 500 and height 600 animate back to 500
                        // over 375 ms.
                        teamView.animateHeight(
                            (300L * ((current - collapsed) / (expanded - collapsed))).toLong(),
                            from,
                            expanded
                        )
                    }
                } else if (teamView.layoutParams.height >= collapsedHeight) {
                    // A team view that was not expanded but is at or above collapsed height snaps
                    // to collapsed without animation, and both the view and the group adapter are
                    // marked collapsed. Heights below collapsedHeight are left as they are.
                    teamView.layoutParams.height = collapsedHeight
                    teamView.isExpanded = false
                    groupAdapter.expanded = false
                    groupAdapter.notifyDataSetChanged()
                    teamView.requestLayout()
                }
            }
        }
    }

    fun handleLocationHistory(event: LocationHistoryEvent?) {
        // Variant 1 forwards to onCarrierRouteInfoDataChanged, null included. Other variants draw
        // the event's locations and ignore a null event.
        if (this.variant == 1) {
            fragment.onCarrierRouteInfoDataChanged(event)
            return
        }
        if (event != null) {
            fragment.showLocations(event.locations, true)
        }
    }

    fun handleBoolean(value: Boolean?) {
        // Only variant 3 runs the body below. Every other variant, 19 among them, forwards the
        // value to onGPSStatusChanged, null included.
        if (this.variant != 3) {
            fragment.onGPSStatusChanged(value)
            return
        }
        if (value == null) {
            return
        }
        // Only true expands the team view. False goes straight to the marker reordering below, and
        // null does neither.
        if (value) {
            val teamView = (fragment.binding as FragmentMapBinding?)?.teamView
            if (teamView != null) {
                teamView.keepOpen = true
                val from = teamView.layoutParams.height.toFloat()
                val current = teamView.layoutParams.height.toFloat()
                val collapsed = teamView.collapsedHeight.toFloat()
                val distance = current - collapsed
                val expanded = teamView.expandedHeight.toFloat()
                // Within 1 px of collapsed the computed duration would be 0, so 300 ms is used
                // instead. Otherwise, collapsed 100, expanded 500 and height 200 give 300 × 100 /
                // 400 = 75 ms.
                teamView.animateHeight(
                    if (distance.toInt() != 0) (300L * (distance / (expanded - collapsed))).toLong() else 300L,
                    from,
                    expanded
                )
            }
        }
        val controller = fragment.mapController
        val carrierMarkers = controller.carrierMarkers
        // index of the marker that is currently drawn on top
        val topIndex = if (carrierMarkers != null) {
            Collections.unmodifiableCollection(carrierMarkers.a).indexOfFirst { marker ->
                (marker as k3.k_2?)?.d() == 100.0f
            }
        } else {
            -1
        }
        // -1 means no marker matched, or carrierMarkers is null.
        if (topIndex > -1) {
            var topMarker: k3.k_2? = null
            val markers = controller.carrierMarkers
            if (markers != null) {
                topMarker = Collections.unmodifiableCollection(markers.a).elementAt(topIndex) as k3.k_2?
            }
            if (topMarker != null) {
                var size = 0
                val sizeMarkers = controller.carrierMarkers
                if (sizeMarkers != null) {
                    size = Collections.unmodifiableCollection(sizeMarkers.a).size
                }
                // The index is mirrored from the end: with 5 markers and the top one at index 1, l
                // receives 5 - 1 - 1 = 3.
                topMarker.l(size - 1 - topIndex)
            }
        }
    }

    fun handleList(data: ArrayList<*>?) {
        when (this.variant) {
            // The list is passed through unchanged, null included.
            7 -> fragment.onPredatorsListChanged(data)
            16 -> {
                val controller = fragment.mapController
                if (data == null) {
                    return
                }
                // Clearing comes after the null check, so a null list leaves the drawn zones in
                // place while an empty list removes them all.
                val layer = controller.alertZones
                if (layer != null) {
                    layer.polygons.b()
                    layer.circles.b()
                    layer.labels.b()
                }
                // With no alertZones layer nothing is cleared or drawn.
                val zones = controller.alertZones ?: return
                for (record in data as ArrayList<AlertZoneRecord>) {
                    val coordinate = record.coordinate
                    var circleDelegate: g3.p_2? = null
                    var polygonDelegate: g3.f_2? = null
                    // A record with both a coordinate and a radius becomes a circle only. The
                    // continue after tagging skips the polygon branch even when outer coordinates
                    // are present.
                    if (coordinate != null && record.radius != null) {
                        val color = zones.colorFor(record.alertType, record.alertLevel)
                        val circleOptions = k3.g_2()
                        circleOptions.p = null
                        circleOptions.q = 0.0
                        circleOptions.r = 10.0f
                        circleOptions.s = -16777216
                        circleOptions.t = 0
                        circleOptions.u = 0.0f
                        circleOptions.v = true
                        circleOptions.w = false
                        circleOptions.x = null
                        val center = record.coordinate!!.latLng()
                        f4.b.w(center, "center must not be null.")
                        circleOptions.p = center
                        circleOptions.q = record.radius!!
                        circleOptions.s = color
                        // The fill is the stroke colour at alpha 128, about half opacity. A stroke
                        // of 0xFFFF0000 gives a fill of 0x80FF0000.
                        circleOptions.t = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color))
                        circleOptions.r = 8.0f
                        val circles = zones.circles
                        val googleMap = circles.c.q as h2.a_2
                        val circle: k3.f_2
                        // adds the circle through the map delegate binder
                        try {
                            val delegate: d3.a_2 = googleMap.a as j3.m_2
                            val parcel = delegate.x()
                            g3.j_2.c(parcel, circleOptions)
                            val reply = delegate.f(parcel, 35)
                            val binder = reply.readStrongBinder()
                            if (binder != null) {
                                val localInterface = binder.queryLocalInterface(
                                    "com.google.android.gms.maps.model.internal.ICircleDelegate"
                                )
                                circleDelegate = if (localInterface is g3.p_2) {
                                    localInterface
                                } else {
                                    g3.n_2(binder, "com.google.android.gms.maps.model.internal.ICircleDelegate", 3)
                                }
                            }
                            reply.recycle()
                            circle = k3.f_2(circleDelegate)
                        } catch (e: RemoteException) {
                            throw u7_2(e)
                        }
                        // The circle is registered with the zone collection before its
                        // AlertZoneTag is set.
                        circles.a(circle)
                        val tag = AlertZoneTag(record)
                        try {
                            val wrapper = a3.b(tag)
                            val delegate: d3.a_2 = circleDelegate as g3.n_2
                            val parcel = delegate.x()
                            g3.j_2.d(parcel, wrapper)
                            delegate.B(parcel, 23)
                            continue
                        } catch (e: RemoteException) {
                            throw u7_2(e)
                        }
                    }
                    val outerCoordinates = record.outerCoordinatesList
                    // Records with neither a circle nor a non-empty outer coordinate list draw
                    // nothing.
                    if (outerCoordinates != null && !outerCoordinates.isEmpty()) {
                        val color = zones.colorFor(record.alertType, record.alertLevel)
                        val polygonOptions = k3.o_2()
                        val points = record.outerCoordinatesList!!.map { it.latLng() }
                        for (point in points) {
                            polygonOptions.p.add(point)
                        }
                        polygonOptions.s = color
                        polygonOptions.t = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color))
                        polygonOptions.r = 8.0f
                        val polygons = zones.polygons
                        val googleMap = polygons.c.q as h2.a_2
                        val polygon: k3.n_2
                        // adds the polygon through the map delegate binder
                        try {
                            val delegate: d3.a_2 = googleMap.a as j3.m_2
                            val parcel = delegate.x()
                            g3.j_2.c(parcel, polygonOptions)
                            val reply = delegate.f(parcel, 10)
                            val binder = reply.readStrongBinder()
                            if (binder != null) {
                                val localInterface = binder.queryLocalInterface(
                                    "com.google.android.gms.maps.model.internal.IPolygonDelegate"
                                )
                                polygonDelegate = if (localInterface is g3.f_2) {
                                    localInterface
                                } else {
                                    g3.d_2(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate", 3)
                                }
                            }
                            reply.recycle()
                            polygon = k3.n_2(polygonDelegate)
                        } catch (e: RemoteException) {
                            throw u7_2(e)
                        }
                        polygons.a(polygon)
                        val tag = AlertZoneTag(record)
                        try {
                            val wrapper = a3.b(tag)
                            val delegate: d3.a_2 = polygonDelegate as g3.d_2
                            val parcel = delegate.x()
                            g3.j_2.d(parcel, wrapper)
                            delegate.B(parcel, 27)
                        } catch (e: RemoteException) {
                            throw u7_2(e)
                        }
                    }
                }
            }
            else -> {
                if (data == null) {
                    return
                }
                // My locations are drawn only while the view model reports them as showing;
                // otherwise the list is dropped.
                if ((fragment.viewModel() as MapViewModel).isShowingMyLocations()) {
                    fragment.showLocations(data, false)
                }
            }
        }
    }

    companion object {
        /**
         * Variant 0 and any unlisted value take the else name. Each name must match the method
         * named in referenceSignature for the same variant.
         */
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
         * Entries are JVM method descriptors: L…; names a class type and V a void return.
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
