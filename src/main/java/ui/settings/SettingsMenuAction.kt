/*
 * Routes picks from the settings menu. Items that have a screen become a fragment tag for the
 * fragment's navigator to show. Every other item falls through to onSettingsItemClicked, which
 * either starts the accidental-dispatch logout on the IO dispatcher or opens the permissions
 * activity.
 */
package ui.settings

import android.content.Intent
import app.main.MainController
import app.map.markers.SettingsMenuItem
import com.obnenor.mobile.ui.base.permissions.PermissionsActivity
import kotlinx.coroutines.Dispatchers

/** The settings menu's listener: a selected item shows its screen beside the menu; action items run. */
class SettingsMenuAction(private val fragment: SettingsFragment, private val kind: Int) : MainController {
    override fun onSettingSelected(item: SettingsMenuItem) {
        // Each screen item maps to the tag of the fragment to show; for example, SOS opens
        // PowerButtonsSettingsFragment.
        val tag = when (item) {
            SettingsMenuItem.EditProfile -> "EditProfileFragment"
            SettingsMenuItem.Reporting -> "MonitoringPeriodFragment"
            SettingsMenuItem.Notifications -> "NotificationSettingsFragment"
            SettingsMenuItem.SOS -> "PowerButtonsSettingsFragment"
            SettingsMenuItem.FallDetect -> "IxdeLixFragment"
            SettingsMenuItem.Clustering -> "ClusteringSettingsFragment"
            SettingsMenuItem.Timezone -> "TimezoneFragment"
            else -> return onSettingsItemClicked(item)
        }
        // Only reached for the tagged items, because the else branch returns before this line.
        fragment.navigator.showFragment(tag, null, null)
    }

    /**
     * Items with neither a screen nor an action here fall to the else branch and do nothing.
     */
    override fun onSettingsItemClicked(item: SettingsMenuItem) {
        when (item) {
            SettingsMenuItem.CancelAccidentalDispatch -> fragment.viewModel.run {
                // Loading is posted before logout is launched, so the progress state is already
                // set while logout runs off the main thread.
                loadingLiveData.postValue(app.events.LoadingState(true))
                launch(Dispatchers.IO) { logout() }
            }
            // The extra tells the permissions activity it was opened from settings.
            SettingsMenuItem.Permissions -> fragment.startActivity(
                Intent(fragment.requireContext(), PermissionsActivity::class.java).putExtra("CALL_FROM_THE_SETTINGS", true)
            )
            else -> Unit
        }
    }
}
