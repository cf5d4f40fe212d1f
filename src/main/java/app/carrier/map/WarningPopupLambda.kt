/*
 * Click handler for the warning popup button: runs the action the permissions view model builds
 * for the request, then hides the popup.
 */
package app.carrier.map

import android.view.View
import com.obnenor.mobile.ui.home.HomeActivity
import com.obnenor.mobile.ui.views.WarningPopup
import util.hide
import permissions.PermissionRequest

class WarningPopupLambda(
  private val activity: HomeActivity,
  private val action: PermissionRequest,
  private val warningPopup: WarningPopup) : (View) -> Unit {
      override fun invoke(p1: View) {
          val viewModel = activity.permissionsViewModel
          // A null action runs nothing, but the popup is still hidden.
          viewModel.makePopupAction(action, activity)?.invoke()
          warningPopup.hide()
      }
  }
