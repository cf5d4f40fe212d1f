package app.auth

import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

/** The stored values of [keys], recomputed when one of them changes. */
class PickerValueListener(prefs: AppConfig, private val keys: Array<PreferenceKey>) : PreferenceLiveData(prefs, *keys) {
    override fun computeValue(): Any? = (prefs as SettingsStore).prefs.all.let { all -> keys.map { all[it.key] } }
}
