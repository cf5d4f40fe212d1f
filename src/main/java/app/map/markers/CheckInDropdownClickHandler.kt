/*
 * Click callback for a check-in dropdown, where the action code picks the behavior: 0 is the main
 * button, which starts a check-in or toggles the menu depending on uiState; 1 logs the current
 * location; 2 collapses the menu and starts; any other code opens the PIN dialog for extending the
 * check-in time. Actions 1 and above reach the map fragment by casting the dropdown's listener to
 * MapCallbacks.
 */
package app.map.markers

import android.view.View
import app.locationhistory.LocationHistoryViewModel
import app.alerts.TrackingServiceMode
import app.locationhistory.MapCallbacks
import app.locationhistory.MapClickHandler
import app.ui.dialogs.ConfirmAction
import app.ui.dialogs.LogLocationDialogFragment
import app.ui.dialogs.PinChangeDialog
import com.obnenor.mobile.ui.views.CheckInButtonDropdown

class CheckInDropdownClickHandler(private val dropdown: CheckInButtonDropdown, private val action: Int) : (View) -> Unit {
  override fun invoke(view: View) {
    when (action) {
      // Red and InCheckIn start right away, Default expands, Expanded collapses, and any other
      // state does nothing.
      0 -> when (dropdown.uiState) {
        MarkerState.Red, MarkerState.InCheckIn -> {
          dropdown.listener?.onStartClicked()
        }
        MarkerState.Default -> {
          // Cancelling before posting leaves only one reset pending; the expanded menu is reset
          // after 20000 ms.
          dropdown.cancelPendingResets()
          dropdown.handler.postDelayed(dropdown.resetRunnable, 20000L)
          dropdown.toggleExpanded()
        }
        MarkerState.Expanded -> {
          dropdown.cancelPendingResets()
          dropdown.toggleExpanded()
        }
        else -> { }
      }
      1 -> {
        dropdown.cancelPendingResets()
        dropdown.toggleExpanded()
        val listener = dropdown.listener
        if (listener != null) {
          // The casts require a MapCallbacks and a LocationHistoryViewModel, otherwise
          // ClassCastException.
          val fragment = (listener as MapCallbacks).fragment
          // Requires an attached fragment; without this check, requireActivity below would throw
          // IllegalStateException.
          if (fragment.activity != null) {
            val connector = (fragment.viewModel as LocationHistoryViewModel).locationServiceConnector()
            val service = connector.locationService
            // Location is requested only if the service exists and is bound; the dialog is shown
            // either way.
            if (service != null && connector.bound) {
              service.requestLocation("logMyLocation", TrackingServiceMode.Info)
            }
            val dialog = LogLocationDialogFragment()
            val activity = fragment.requireActivity()
            // The handler built with code 6 is stored as the callback that runs when the report is
            // saved.
            dialog.onReportSaved = MapClickHandler(fragment, 6)
            dialog.show(activity.supportFragmentManager, "LogLocationDialog")
            fragment.initialized = true
          }
        }
      }
      2 -> {
        dropdown.cancelPendingResets()
        dropdown.toggleExpanded()
        dropdown.listener?.onStartClicked()
      }
      else -> {
        val listener = dropdown.listener
        if (listener != null) {
          val checkInListener = listener as MapCallbacks
          val pinDialog = PinChangeDialog()
          val fragment = checkInListener.fragment
          // requireActivity throws IllegalStateException if the fragment is not attached when this
          // branch runs.
          val activity = fragment.requireActivity()
          pinDialog.showPinDialog(
            activity,
            ConfirmAction.ConfirmCheckInExtendTime,
            MapClickHandler(fragment, 5)
          )
        }
      }
    }
  }
}
