/*
 * Exposes the push and vibration preferences together as one LiveData of NotificationSettings.
 */
package app.settings.notifications

import app.auth.PreferencePairLiveData
import app.dialog.BaseViewModel
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import com.obnenor.mobile.data.local.model.NotificationSettings

class NotificationSettingsViewModel : BaseViewModel() {

    val notificationSettingsLiveData: PreferencePairLiveData

    init {
        val owner = appConfig
        val keys = arrayOf(PreferenceKey.PushNotificationsEnabled, PreferenceKey.VibrationEnabled)
        val liveData = PreferencePairLiveData(owner, keys)
        val store = liveData.prefs as SettingsStore
        val prefs = store.prefs
        // Both flags read as true when they were never stored.
        val pushEnabled = prefs.getBoolean(PreferenceKey.PushNotificationsEnabled.key, true)
        val vibrationEnabled = prefs.getBoolean(PreferenceKey.VibrationEnabled.key, true)
        val state = NotificationSettings(pushEnabled, vibrationEnabled)
        // Seeds the LiveData with the stored values. postValue delivers them later on the main
        // thread, not during init.
        liveData.postValue(state)
        notificationSettingsLiveData = liveData
    }
}
