package app.auth

import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import com.obnenor.mobile.data.local.model.NotificationSettings

/** The two switches stored under [keys] (absent reads as on), as NotificationSettings. */
class PreferencePairLiveData(prefs: AppConfig, private val keys: Array<PreferenceKey>) : PreferenceLiveData(prefs, *keys) {
    override fun computeValue(): Any? = (prefs as SettingsStore).prefs.let {
        NotificationSettings(it.getBoolean(keys[0].key, true), it.getBoolean(keys[1].key, true))
    }
}
