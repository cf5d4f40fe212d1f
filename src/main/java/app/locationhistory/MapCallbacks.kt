/*
 * Handles the map panel opening and closing and the start button. Opening shifts the camera so its
 * target sits midway between the header and the route info panel, and keeps that pixel shift in
 * the maps overlay's zoomLevel. Closing moves the camera back by the stored shift and resets it to
 * 0, so each close undoes the open before it. Opening also reloads today's data.
 */
package app.locationhistory

import android.graphics.Point
import android.os.Bundle
import android.text.format.DateUtils
import app.alerts.updateAddressForeground
import app.map.markers.CheckInDropdownListener
import app.ui.animation.PanelStateListener
import app.ui.dialogs.ConfirmAction
import app.ui.dialogs.PinChangeDialog
import app.ui.dialogs.ReservationAction
import app.ui.dialogs.TimedCheckInDialog
import com.obnenor.mobile.utils.CameraMoveType
import com.obnenor.mobile.utils.ManagerMapType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.google.android.gms.maps.CameraUpdateFactory
import util.ViewUtils

class MapCallbacks(val fragment: MapFragment) : CheckInDropdownListener, PanelStateListener {
    override fun onOpened() {
        fragment.addLog("onOpened!!!!!")
        fragment.viewModel.setCameraMove(fragment.fragmentType, CameraMoveType.Free, fragment.managerMapType)
        val map = fragment.map
        // offset stays null when there is no map, so neither the overlay nor the camera is touched
        // below.
        var offset: Int? = null
        if (map != null) {
            val binding = fragment.binding
            val header = binding?.headerView
            val routeInfo = binding?.routeInfoView
            offset = if (header == null || routeInfo == null) {
                0
            } else {
                val point = map.projection.toScreenLocation(map.cameraPosition.target)
                val headerLocation = IntArray(2)
                val routeInfoLocation = IntArray(2)
                header.getLocationInWindow(headerLocation)
                routeInfo.getLocationInWindow(routeInfoLocation)
                // The header bottom is its window top plus 48 dp in pixels; example: a header top
                // of 100 px and 48 dp as 144 px at 3x density give 244.
                val headerBottom = ViewUtils.dpToPx(48) + headerLocation[1]
                val routeInfoTop = routeInfoLocation[1]
                // Middle of the free area between the header and the route info panel
                val middle = routeInfoTop - (routeInfoTop - headerBottom) / 2
                // Continuing the example, a route info top of 1000 gives a middle of 1000 - 756 /
                // 2 = 622, and a target at y 800 gives a shift of 178.
                val shift = point.y - middle
                Point(point.x, point.y - shift)
                shift
            }
        }
        val overlay = fragment.mapsOverlay
        if (map != null && offset != null) {
            overlay.zoomLevel = offset
            val point = map.projection.toScreenLocation(map.cameraPosition.target)
            val projection = map.projection
            // Centering on a point shift pixels lower makes the old target appear shift pixels
            // higher, at the middle; in the example the new target is at y 978.
            point.y += overlay.zoomLevel
            val target = projection.fromScreenLocation(point)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, map.cameraPosition.zoom))
        }
        // In the manager's carrier route view, history reloads only for today, and any other day
        // skips both reloads.
        if (fragment.isManagerMapView() && fragment.managerMapType == ManagerMapType.CarrierRouteView) {
            if (DateUtils.isToday(fragment.viewModel2.calendar.timeInMillis)) {
                val carrierMapViewModel = fragment.viewModel2
                carrierMapViewModel.loadCarrierHistory(carrierMapViewModel.selectedCarrier, false)
            }
        } else if (fragment.viewModel.isToday()) {
            fragment.viewModel.triggerExternalUpdate()
        }
    }

    override fun onClosed() {
        fragment.addLog("onClosed!!!!!")
        val map = fragment.map
        val overlay = fragment.mapsOverlay
        if (map == null) {
            overlay.zoomLevel = 0
        } else {
            val point = map.projection.toScreenLocation(map.cameraPosition.target)
            val projection = map.projection
            point.y -= overlay.zoomLevel
            val target = projection.fromScreenLocation(point)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, map.cameraPosition.zoom))
            overlay.zoomLevel = 0
        }
    }

    override fun onStartClicked() {
        // requireActivity below throws when the fragment is detached, so the click is dropped
        // without an activity.
        if (fragment.activity == null) {
            return
        }
        if (fragment.viewModel.settingsStore.isCheckInEnabled()) {
            PinChangeDialog().showPinDialog(fragment.requireActivity(), ConfirmAction.ConfirmCheckOut, MapClickHandler(fragment, 7))
        } else {
            val locationConnector = fragment.viewModel.locationServiceConnector()
            val service = locationConnector.locationService
            if (service != null && locationConnector.bound) {
                service.launch(Dispatchers.IO) { service.updateAddressForeground() }
            }
            val startType = ReservationAction.Default
            val timedCheckInDialog = TimedCheckInDialog()
            val bundle = Bundle()
            bundle.putSerializable("StartType", startType)
            timedCheckInDialog.arguments = bundle
            // The dialog gets the default start type under the StartType key, and its result
            // reaches startCheckIn with false through ReportCallbackLambda variant 1.
            TimedCheckInDialog.showTimedCheckIn(timedCheckInDialog, fragment.requireActivity(), ReportCallbackLambda(fragment, 1))
        }
    }
}
