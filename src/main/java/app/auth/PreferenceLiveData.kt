/*
 * Base live data whose value comes from the subclass's computeValue and stays current with
 * preference changes while observers are active.
 */
package app.auth

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

public abstract class PreferenceLiveData(public val prefs: AppConfig, vararg keys: PreferenceKey) : MutableLiveData<Any?>() {
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly.
     */
    public val listener: SharedPreferences.OnSharedPreferenceChangeListener = PreferenceChangeListener(keys, this)

    public abstract fun computeValue(): Any?

    override fun onActive() {
        super.onActive()
        // Changes made while inactive went unheard, so a fresh value is posted on each activation.
        postValue(computeValue())
        (prefs as SettingsStore).prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Both hooks cast prefs to SettingsStore and throw if it is another AppConfig.
     */
    override fun onInactive() {
        (prefs as SettingsStore).prefs.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }
}
