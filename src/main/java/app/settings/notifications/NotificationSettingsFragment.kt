/*
 * Shows the push and vibration switches. Each toggle writes its preference through a
 * SettingsToggleListener. The view model's preference LiveData sets both switches from the stored
 * values.
 */
package app.settings.notifications

import app.dialog.BackBehavior
import app.dialog.BaseFragment
import livedata.observeLiveData
import com.obnenor.mobile.data.local.model.NotificationSettings
import com.obnenor.mobile.databinding.FragmentNotificationSettingsBinding

class NotificationSettingsFragment : BaseFragment<NotificationSettingsViewModel, FragmentNotificationSettingsBinding>(NotificationSettingsViewModel::class, NotificationSettingsBindingFactory) {

    override val screenName = "NotificationsSettingsFragment"

    override fun getLoadingStyle() = BackBehavior.Destroy

    override fun onContentReady(result: Boolean) {
        (binding as FragmentNotificationSettingsBinding?)?.switchPushNotification?.setOnCheckedChangeListener(SettingsToggleListener(this, 0))
        (binding as FragmentNotificationSettingsBinding?)?.switchVibrations?.setOnCheckedChangeListener(SettingsToggleListener(this, 1))
        // Tied to the view lifecycle, so updates stop once the fragment's view is destroyed.
        observeLiveData(viewModel.notificationSettingsLiveData, viewLifecycleOwner) { onNotificationSettingsUpdated(it as NotificationSettings?) }
    }

    private fun onNotificationSettingsUpdated(settings: NotificationSettings?) {
        // A null settings value leaves both switches as they are. Otherwise the stored states are
        // applied without animation.
        if (settings != null) {
            (binding as FragmentNotificationSettingsBinding?)?.switchPushNotification?.setCheckedWithoutAnimation(settings.pushEnabled)
            (binding as FragmentNotificationSettingsBinding?)?.switchVibrations?.setCheckedWithoutAnimation(settings.vibrationEnabled)
        }
    }
}
