/*
 * Writes a switch change straight to shared preferences. Index 0 stores the push notification
 * flag; any other index stores the vibration flag.
 */
package app.settings.notifications

import android.widget.CompoundButton
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

internal class SettingsToggleListener(
    private val fragment: NotificationSettingsFragment,
    private val index: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (index) {
            0 -> {
                val prefs = fragment.viewModel.settingsStore
                val key = PreferenceKey.PushNotificationsEnabled.key
                val editor = prefs.prefs.edit()
                editor?.putBoolean(key, isChecked)
                // apply saves asynchronously, so the checked-change callback does not wait for the
                // disk write.
                editor?.apply()
            }
            else -> {
                val prefs = fragment.viewModel.settingsStore
                val key = PreferenceKey.VibrationEnabled.key
                val editor = prefs.prefs.edit()
                editor?.putBoolean(key, isChecked)
                editor?.apply()
            }
        }
    }
}
