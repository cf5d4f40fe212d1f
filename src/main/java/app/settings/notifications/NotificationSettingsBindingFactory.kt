/*
 * Inflates the notification settings layout and checks that both required switches exist before it
 * builds the binding. If one is missing, it throws with that view's resource name.
 * NotificationSettingsFragment uses it as its binding factory.
 */
package app.settings.notifications

import android.view.LayoutInflater
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.FragmentNotificationSettingsBinding
import com.obnenor.mobile.ui.views.SettingsSwitch

object NotificationSettingsBindingFactory : (LayoutInflater) -> FragmentNotificationSettingsBinding {
    override fun invoke(inflater: LayoutInflater): FragmentNotificationSettingsBinding {
        val view = inflater.inflate(R.layout.fragment_notification_settings, null, false)
        val switchPushNotification = ViewBindings.findChildViewById<SettingsSwitch>(view, R.id.switchPushNotification)
        // Starts as the vibration switch ID. If the push switch exists but the vibration switch
        // does not, the error then names the vibration switch.
        var index = R.id.switchVibrations
        if (switchPushNotification != null) {
            val switchVibrations = ViewBindings.findChildViewById<SettingsSwitch>(view, R.id.switchVibrations)
            if (switchVibrations != null) {
                return FragmentNotificationSettingsBinding.bind(view)
            }
        } else {
            index = R.id.switchPushNotification
        }
        val resourceName = view.resources.getResourceName(index)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
