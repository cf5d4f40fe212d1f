/*
 * Slider listener that saves each new fall-detection sensitivity into the settings preferences as
 * JSON.
 */
package ixdelix

import com.google.android.material.slider.Slider
import app.safety.FallDetectSettings
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

class FallSensitivityListener(@JvmField val owner: IxdeLixFragment) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        val viewModel = owner.viewModel
        val current = viewModel.preferences.fallDetectSettings
        // fromUser is not checked, so value changes made in code after the listener is added are
        // saved too.
        val updated = FallDetectSettings(current.enabled, value)
        val store = viewModel.preferences
        // Persist the new sensitivity, keeping the current enabled flag
        val editor = store.preferences.edit()
        editor.putString(PreferenceKey.FallDetectSettings.key, store.json.toJson(updated))
        // commit writes synchronously on the calling thread.
        editor.commit()
    }
}
