/*
 * Serves several settings screens with one OnCheckedChangeListener class. downloads selects the
 * handler, and v is cast to the type that handler expects, so a mismatched pair throws
 * ClassCastException on the first toggle. Handlers store the new state in the screen's view model
 * settings or shared preferences, and some also update a view or show a message.
 */
package app.ui.settings

import android.widget.CompoundButton
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings.ReportingDayDataSettingsActivity
import com.obnenor.mobile.ui.views.DaySettingsView
import ixdelix.IxdeLixFragment
import app.loginemail.LoginEmailFragment
import login.sso.LoginSsoFragment
import app.safety.FallDetectSettings
import app.safety.PowerButtonsSOSSettings
import powerbuttons.PowerButtonsSettingsFragment
import app.prefs2.PreferenceKey
import util.setVisibleIf

/**
 * CheckedChangeListener sets [CompoundButton.OnCheckedChangeListener]
 * outer class data updates
 *
 * @param v the object the selected handler updates
 * @param downloads selects the handler
 */
class CheckedChangeListener(val v: Any, val downloads: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(b: CompoundButton?, isChecked: Boolean) {

        when (downloads) {
            0 -> {
                val fragment = v as ClusteringSettingsFragment
                // Switching off also shows a dialog whose text is formatted with the configured
                // maxPins. Switching on shows nothing.
                fragment.viewModel.appSettings.clusteringEnabled = isChecked
                if (!isChecked) {
                    fragment.showMessageDialog(
                        message = fragment.getString(
                            R.string.clustering_is_automatically_enforced,
                            fragment.viewModel.appSettings.settings.clustering.maxPins.toString()
                        )
                    )
                }
            }

            1 -> {
                val fragment = v as IxdeLixFragment
                val viewModel = fragment.viewModel
                val current = viewModel.preferences.fallDetectSettings
                // Only the enabled flag changes. The stored options carry over, and the result is
                // written as JSON under its preference key.
                val updated = FallDetectSettings(isChecked, current.options)
                val preferences = viewModel.preferences
                val editor = preferences.sharedPreferences.edit()
                editor.putString(PreferenceKey.FallDetectSettings.key, preferences.gson.toJson(updated))
                // commit writes synchronously on this thread before returning, and the sensitivity
                // section's visibility then follows the new state.
                editor.commit()
                fragment.binding?.llSensitivityRoot?.let { setVisibleIf(it, isChecked) }
            }

            2 -> {
                val fragment = v as PowerButtonsSettingsFragment
                val viewModel = fragment.viewModel
                val current = viewModel.preferences.powerButtonsSOSSettings
                // As in case 1, only the enabled flag changes and the options are kept.
                val updated = PowerButtonsSOSSettings(isChecked, current.options)
                val preferences = viewModel.preferences
                val editor = preferences.sharedPreferences.edit()
                editor.putString(PreferenceKey.PowerButtonsSOSSettings.key, preferences.gson.toJson(updated))
                editor.commit()
                fragment.binding?.sosGroup?.let { setVisibleIf(it, isChecked) }
            }

            3 -> {
                val fragment = v as LoginEmailFragment
                // Reads the state from the button instead of isChecked, so b must be non-null here
                // or !! throws.
                val checked = b!!.isChecked
                fragment.viewModel.appSettings.setLiveEndpointEnabled(checked)
            }

            4 -> {
                val fragment = v as LoginSsoFragment
                val checked = b!!.isChecked
                fragment.viewModel.appSettings.setLiveEndpointEnabled(checked)
            }

            5 -> {
                val view = v as DaySettingsView
                val dayData = view.dayData
                // Nothing is saved when the view has no day data or no listener. The listener must
                // be a ReportingDayDataSettingsActivity.
                if (dayData != null) {
                    val listener = view.listener
                    if (listener != null) {
                        val activity = listener as ReportingDayDataSettingsActivity
                        // The flag is inverted: checking the switch sets enabled to false, and
                        // unchecking it sets enabled to true.
                        dayData.enabled = !isChecked
                        activity.viewModel.updateDayData(dayData)
                    }
                }
            }

            // Any other value was a Chip's own check listener, which the Chip now runs itself.
            else -> Unit
        }
    }
}
