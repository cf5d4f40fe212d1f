package permissions

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.alerts2.PermissionViewModel

/** Re-checks the permissions when the device's location is switched on or off. */
class PermissionHandlerCallback(private val viewModel: PermissionViewModel, private val activity: FragmentActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) = viewModel.checkPermissions(activity)
}
