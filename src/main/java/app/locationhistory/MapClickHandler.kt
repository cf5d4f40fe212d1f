/*
 * Handles many map-screen events through one function object whose integer type, fixed at
 * construction, picks the handling. invoke(Any?) casts the argument by type. View events and PIN
 * strings go to the typed overloads. Calendar dates, device reports, camera-move numbers, tapped
 * markers and camera positions are handled in place. A PIN string is verified first. On success it
 * opens the extend-time dialog for type 5 or starts a checkout in the bound location service for
 * other types. Service work posts loading true first and resets it to false when no bound service
 * exists. A type 3 click creates a type 2 instance as the calendar callback, so a chosen date
 * comes back into the date branch here.
 */
package app.locationhistory

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.utils.CameraMoveType
import com.obnenor.mobile.utils.ManagerMapType
import com.obnenor.mobile.utils.MapFragmentType
import com.google.android.gms.maps.model.CameraPosition
import com.obnenor.mobile.databinding.FragmentMapBinding
import app.ui.dialogs.CalendarDialogFragment
import app.ui.dialogs.MapTypeDialog
import app.ui.dialogs.ReservationAction
import app.ui.dialogs.TimedCheckInDialog
import app.events.LoadingState
import com.google.android.gms.maps.model.BitmapDescriptorFactory as MarkerIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.map.MapMarkerLayer as ActiveMarkerStore
import com.google.android.gms.maps.model.Marker as LocationRecordItem
import app.map.markers.InitialsMarkerFactory as MarkerBitmapFactory
import app.alerts.CheckOutCoroutine
import app.alerts.CheckOutOnWrongPinTask
import app.alerts.service_checkIn
import java.time.LocalDate
import app.locationhistory.InvalidResult as PinFailure
import app.locationhistory.ValidResult as PinSuccess
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import app.support.CommonUtils as LocationRecordFactory
import util.ViewUtils
import java.util.Calendar
import java.util.Collections

/**
 * An argument whose runtime type does not match the branch throws ClassCastException.
 */
class MapClickHandler(private val fragment: MapFragment, private val type: Int) : (Any?) -> Unit {

    /**
     * Reached from invoke(Any?) for types 5 and 7. Type 7 takes the else branch.
     */
    fun invoke(text: String) {
        when (type) {
            5 -> {
                val result = (fragment.viewModel as LocationHistoryViewModel).verifyPin(text)
                // A verify result that is neither success nor failure is ignored here.
                if (result is PinSuccess) {
                    val startType = ReservationAction.ExtendTime
                    val dialog = TimedCheckInDialog()
                    val args = Bundle()
                    args.putSerializable("StartType", startType)
                    dialog.arguments = args
                    val activity = fragment.requireActivity()
                    // The dialog's result goes to a ReportCallbackLambda of type 0 on the same
                    // fragment.
                    dialog.showDialog(activity, ReportCallbackLambda(fragment, 0))
                }
            }
            else -> {
                val result = (fragment.viewModel as LocationHistoryViewModel).verifyPin(text)
                if (result is PinSuccess) {
                    val viewModel = fragment.viewModel as LocationHistoryViewModel
                    // Loading is posted before the service check and cleared again when no bound
                    // service stops tracking.
                    viewModel.loadingState.postValue(LoadingState(true))
                    // Checkout starts only when the connector has a service instance and reports
                    // it bound. The work runs on Dispatchers.IO inside the service's own coroutine
                    // scope. That coroutine, not this handler, is left to clear the loading state
                    // posted above.
                    val connector = viewModel.locationServiceConnector()
                    val service = connector.locationService
                    if (service != null && connector.bound) {
                        service.launch(Dispatchers.IO) { CheckOutCoroutine(service, true).run() }
                    } else {
                        viewModel.loadingState.postValue(LoadingState(false))
                    }
                } else if (result is PinFailure) {
                    // The error message is shown in any case. The wrong-PIN task runs only when
                    // the service is bound, and it posts no loading state.
                    fragment.showDialog(messageRes = result.messageRes)
                    val connector = (fragment.viewModel as LocationHistoryViewModel).locationServiceConnector()
                    val service = connector.locationService
                    if (service != null && connector.bound) {
                        service.launch(Dispatchers.IO) {
                            CheckOutOnWrongPinTask(service).run()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reached from invoke(Any?) for types 0, 1, 3, 4 and 8. Type 8 falls to the else branch and
     * switches to the manager map view.
     */
    fun invoke(view: View) {
        when (type) {
            0 -> {
                // Turns off the missed check-in alert preference and then recomputes the banner
                // visibility.
                val editor = (fragment.viewModel as LocationHistoryViewModel).settingsStore.prefs.edit()
                editor.putBoolean(PreferenceKey.ShowMissedCheckInAlert.key, false)
                // commit writes synchronously, so the preference is stored before
                // shouldShowMissedAlert runs below.
                editor.commit()
                (fragment.binding as FragmentMapBinding?)?.missedCheckInLayout?.let {
                    ViewUtils.setVisible(it, (fragment.viewModel as LocationHistoryViewModel).shouldShowMissedAlert())
                }
            }
            // Recenter button. A detached fragment, with no context, ignores the click.
            1 -> {
                if (fragment.context != null) {
                    val viewModel = fragment.viewModel as LocationHistoryViewModel
                    // The camera mode becomes FollowLocation before any branch, so later location
                    // updates can move the camera.
                    viewModel.setCameraMove(fragment.fragmentType, CameraMoveType.FollowLocation, fragment.managerMapType)
                    if (fragment.isManagerMapView() && fragment.managerMapType == ManagerMapType.Default) {
                        fragment.updateLocationMarker(true)
                        val location = viewModel.getLocationLiveData().value
                        // Posting the current value again makes LiveData notify its observers once
                        // more. This re-centres on the last known location without waiting for a
                        // new fix.
                        viewModel.getLocationLiveData().postValue(location)
                    } else {
                        val isManagerMapView = fragment.isManagerMapView()
                        val mapsOverlay = fragment.mapsOverlay
                        if (isManagerMapView && fragment.managerMapType == ManagerMapType.CarrierRouteView) {
                            // The today check reads the carrier view model's date, but the reset
                            // runs on the location history view model.
                            if (DateUtils.isToday(fragment.carrierViewModel.selectedDate.timeInMillis)) {
                                viewModel.resetSelectedDate()
                            }
                            // Missing records give an empty list, so moveCameraToRecords still
                            // runs.
                            val records = fragment.carrierViewModel.recordsLiveData.value?.data ?: ArrayList()
                            mapsOverlay.moveCameraToRecords(records)
                        } else if (fragment.isMyLocationsView()) {
                            // The location history view model resets its own selected date when
                            // that date is today.
                            if (viewModel.isToday()) {
                                viewModel.resetSelectedDate()
                            }
                            mapsOverlay.moveCameraToRecords(viewModel.getMappableRecords())
                        }
                    }
                }
            }
            3 -> {
                (fragment.binding as FragmentMapBinding?)?.routeInfoView?.collapse()
                val viewModel = fragment.viewModel as LocationHistoryViewModel
                // The day comes from whichever view model backs the current view.
                val selectedDay = if (fragment.isMyLocationsView()) {
                    viewModel.selectedDate
                } else {
                    fragment.carrierViewModel.selectedDate
                }
                // Both addresses come from the location history results in either view. With no
                // data they are empty strings, and with one record they are the same address.
                val startAddress = viewModel.historyResult.value?.data?.firstOrNull()?.getRecordAddress() ?: ""
                val endAddress = viewModel.historyResult.value?.data?.lastOrNull()?.getRecordAddress() ?: ""
                val calendarDialog = CalendarDialogFragment()
                val args = Bundle()
                args.putLong("SelectedTime", selectedDay.timeInMillis)
                args.putString("StartAddress", startAddress)
                args.putString("EndAddress", endAddress)
                calendarDialog.arguments = args
                val fm = fragment.requireActivity().supportFragmentManager
                // A type 2 instance routes the chosen LocalDate into the date branch of
                // invoke(Any?).
                calendarDialog.callback = MapClickHandler(fragment, 2)
                calendarDialog.show(fm, "LocationsCalendarDialog")
            }
            4 -> {
                // The dialog opens only when the map has a camera position and the activity is
                // attached. It starts from the current camera target.
                fragment.map?.getCameraPosition()?.target?.let { target ->
                    fragment.activity?.supportFragmentManager?.let { fm ->
                        val dialog = MapTypeDialog()
                        dialog.defaultLocation = target
                        dialog.show(fm, "MapTypeDialog")
                    }
                }
            }
            else -> fragment.showMapFragment(MapFragmentType.ManagerMapView, true)
        }
    }

    /**
     * Forwards typed events to the overloads above and handles the other types in place.
     */
    override fun invoke(o: Any?) {
        when (type) {
            0 -> invoke(o as View)
            1 -> invoke(o as View)
            2 -> {
                // LocalDate months run 1 to 12 while Calendar months run 0 to 11, so monthValue 3
                // becomes Calendar month 2. The time of day keeps the current clock time because
                // only year, month and day are set.
                val calendar = (o as LocalDate).let { day -> Calendar.getInstance().apply { set(day.year, day.monthValue - 1, day.dayOfMonth) } }
                // Old markers are cleared and the fragment reloads before the view model receives
                // the new date.
                fragment.mapsOverlay.activeStore.clearMarkers()
                fragment.loadHistory()
                if (fragment.isMyLocationsView()) {
                    val viewModel = fragment.viewModel as LocationHistoryViewModel
                    viewModel.selectedDate = calendar
                    // The old day's result is set to null before the date is posted and the load
                    // starts, so observers do not show stale records for the new day.
                    viewModel.historyResult.value = null
                    viewModel.dateLiveData.postValue(viewModel.selectedDate)
                    viewModel.loadLocationHistory()
                } else {
                    val carrierViewModel = fragment.carrierViewModel
                    carrierViewModel.selectedDate = calendar
                    carrierViewModel.recordsLiveData.value = null
                    carrierViewModel.dateLiveData.postValue(carrierViewModel.selectedDate)
                    // The carrier path also clears route details and reloads the selected carrier
                    // with the flag true.
                    carrierViewModel.routeDetailsLiveData.value = null
                    carrierViewModel.loadCarrierHistory(carrierViewModel.selectedCarrier, true)
                }
            }
            3 -> invoke(o as View)
            4 -> invoke(o as View)
            5 -> invoke(o as String)
            6 -> {
                // Type 6 starts a check-in with the given report. It uses the same bound-service
                // rule and loading handling as the checkout path.
                val data = o as DeviceReportData
                val viewModel = fragment.viewModel as LocationHistoryViewModel
                viewModel.loadingState.postValue(LoadingState(true))
                val connector = viewModel.locationServiceConnector()
                val service = connector.locationService
                if (service != null && connector.bound) {
                    service.launch(Dispatchers.IO) {
                        service_checkIn(data, service)
                    }
                } else {
                    viewModel.loadingState.postValue(LoadingState(false))
                }
            }
            7 -> invoke(o as String)
            8 -> invoke(o as View)
            // The argument is only converted. Any camera move switches the mode to Free, so the
            // camera stops following the location.
            9 -> {
                (o as Number).toInt()
                (fragment.viewModel as LocationHistoryViewModel).setCameraMove(
                    fragment.fragmentType,
                    CameraMoveType.Free,
                    fragment.managerMapType
                )
            }
            10 -> {
                // Type 10 re-renders the icon of the tapped marker's record and clears a route
                // list selection that points at it.
                val marker = o as LocationRecordItem
                val routeVisible =
                    if (fragment.isManagerMapView() && fragment.managerMapType == ManagerMapType.CarrierRouteView) {
                        false
                    } else {
                        fragment.shouldShowRouteInfo()
                    }
                val mapsOverlay = fragment.mapsOverlay
                // When the adapter's selected row equals this index, the row is deselected and the
                // list redrawn.
                val index = mapsOverlay.getOriginalMarkerIndex(marker)
                // Clears the route list selection when the same record is tapped again
                (fragment.binding as FragmentMapBinding?)?.routeInfoView?.let { routeInfoView ->
                    val adapter = routeInfoView.routeAdapter
                    if (adapter.selectedPosition == index) {
                        adapter.selectedPosition = -1
                        adapter.notifyDataSetChanged()
                    }
                }
                val activeStore = mapsOverlay.activeStore
                val context = mapsOverlay.context
                val storedMarkers = activeStore.clusterManager
                if (storedMarkers != null) {
                    val collection = Collections.unmodifiableCollection(storedMarkers.markers)
                    // The index must lie in 0 until the marker count. With 5 markers, 0 to 4 pass
                    // and anything else skips the icon update.
                    if (index in collection.indices) {
                        val found = activeStore.clusterManager?.let { current ->
                            Collections.unmodifiableCollection(current.markers).firstOrNull {
                                // The marker is found by the record's idx, not by its position in
                                // the collection.
                                LocationRecordFactory.getLocationRecord(it as LocationRecordItem)?.idx == index
                            } as LocationRecordItem?
                        }
                        val record = if (found != null) LocationRecordFactory.getLocationRecord(found) else null
                        // Index 0 is drawn as an initials bitmap. Every other index goes through
                        // applyMarkerIcon.
                        if (index != 0) {
                            var sosInactive = true
                            val lastSos = activeStore.lastSos
                            // sosInactive stays true when lastSos is null or false, and turns
                            // false for any other value.
                            if (lastSos != null && lastSos != false) {
                                sosInactive = false
                            }
                            if (record != null) {
                                // record is non-null only when found was non-null, so found!! does
                                // not throw here.
                                ActiveMarkerStore.applyMarkerIcon(context, found!!, false, sosInactive, record)
                            }
                        } else if (record != null) {
                            val bitmap = MarkerBitmapFactory.createInitialsBitmap(
                                context,
                                LocationRecordFactory.getInitials(record.getUserName()),
                                activeStore.getMarkerType(record, routeVisible)
                            )
                            // When no bitmap is produced, the marker keeps its current icon.
                            if (bitmap != null) {
                                found!!.setIcon(MarkerIcons.fromBitmap(bitmap))
                            }
                        }
                    }
                }
            }
            else -> {
                // The remaining types take a CameraPosition. The zoom is stored per fragment type,
                // then the dots and selection are refreshed.
                val position = o as CameraPosition
                if (fragment.context != null) {
                    val viewModel = fragment.viewModel as LocationHistoryViewModel
                    val fragmentType = fragment.fragmentType
                    val zoom = position.zoom
                    if (fragmentType == MapFragmentType.ManagerMapView) {
                        viewModel.managerZoomLevel = zoom
                    } else {
                        viewModel.zoomLevel = zoom
                    }
                    val isMyLocationsView = fragment.isMyLocationsView()
                    val mapsOverlay = fragment.mapsOverlay
                    if (isMyLocationsView) {
                        val view = fragment.getMapView()
                        val currentViewModel = fragment.viewModel as LocationHistoryViewModel
                        // Dots show from the showDots zoom on. With showDots 14, zoom 13.5 passes
                        // false and zoom 14.0 passes true.
                        mapsOverlay.updateSelected(
                            view,
                            currentViewModel.zoomLevel >= (currentViewModel.appSettings() as AppSettingsRepository)
                                .getSettings().zoom.showDots,
                            (fragment.viewModel as LocationHistoryViewModel).getMappableRecords(),
                            fragment.shouldShowRouteInfo()
                        )
                    } else if (fragment.isManagerMapView() && fragment.managerMapType == ManagerMapType.CarrierRouteView) {
                        val view = fragment.getMapView()
                        val currentViewModel = fragment.viewModel as LocationHistoryViewModel
                        // The comparison uses managerZoomLevel, which was just set from this
                        // position.
                        val showDots = currentViewModel.managerZoomLevel >=
                            (currentViewModel.appSettings() as AppSettingsRepository).getSettings().zoom.showDots
                        val records = fragment.carrierViewModel.recordsLiveData.value?.data ?: ArrayList()
                        // The route view always passes false for route info, unlike the locations
                        // view.
                        mapsOverlay.updateSelected(view, showDots, records, false)
                    }
                }
            }
        }
    }
}
