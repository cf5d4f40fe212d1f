package app.settings.notifications

import app.dialog.BackBehavior
import app.dialog.BaseFragment
import app.support.CommonUtils
import com.obnenor.mobile.data.local.model.NotificationSettings
import com.obnenor.mobile.databinding.FragmentNotificationSettingsBinding

class NotificationSettingsFragment : BaseFragment(NotificationSettingsViewModel::class, NotificationSettingsBindingFactory) {

    private val screenName = "NotificationsSettingsFragment"

    override fun getScreenName() = screenName

    override fun getLoadingStyle() = BackBehavior.Destroy

    /**
     * Each toggle writes straight back to preferences under its own key. The observer then pushes
     * the stored state back onto the switches.
     */
    override fun onContentReady(result: Boolean) {
        (binding as FragmentNotificationSettingsBinding?)?.switchPushNotification?.setOnCheckedChangeListener(SettingsToggleListener(this, 0))
        (binding as FragmentNotificationSettingsBinding?)?.switchVibrations?.setOnCheckedChangeListener(SettingsToggleListener(this, 1))
        CommonUtils.observeLiveData((getViewModel() as NotificationSettingsViewModel).notificationSettingsLiveData, this, ::onNotificationSettingsUpdated)
    }

    /**
     * A null value leaves both switches as they are.
     */
    private fun onNotificationSettingsUpdated(settings: NotificationSettings?) {
        if (settings != null) {
            (binding as FragmentNotificationSettingsBinding?)?.switchPushNotification?.setCheckedWithoutAnimation(settings.pushEnabled)
            (binding as FragmentNotificationSettingsBinding?)?.switchVibrations?.setCheckedWithoutAnimation(settings.vibrationEnabled)
        }
    }
}
