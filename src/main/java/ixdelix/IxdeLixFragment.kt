/*
 * Fall-detection settings screen built from SettingsViewModel and the binding from
 * IxdeLixInflater. It shows the stored settings and wires listeners that write changes back.
 */
package ixdelix

import app.dialog.BackBehavior
import app.dialog.BaseFragment
import util.setVisibleIf
import com.obnenor.mobile.databinding.FragmentFallDetectSettingsBinding
import app.prefs2.SettingsStore
import app.ui.settings.CheckedChangeListener

class IxdeLixFragment : BaseFragment<SettingsViewModel, FragmentFallDetectSettingsBinding>(
    SettingsViewModel::class,
    IxdeLixInflater
) {
    override val screenName: String get() = tag

    companion object {
        const val sentinel = 0
        /**
         * Eight strings, "3" through "10".
         */
        val items = (3..10).step(1).map { "$it" }.toTypedArray()
    }

    private val tag = "FallDetectSettingsFragment"

    override fun getLoadingStyle() = BackBehavior.Destroy

    /**
     * The ready flag is not read.
     */
    override fun onContentReady(ready: Boolean) {
        binding?.switchFallEnabled?.let { s ->
            s.setChecked(viewModel.preferences.fallDetectSettings.enabled)
            s.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
        }
        // The sensitivity row is shown only while detection is enabled, as read at this moment.
        binding?.llSensitivityRoot?.let { setVisibleIf(it, viewModel.preferences.fallDetectSettings.enabled) }
        // The stored value is set before the listener is added, so restoring it does not trigger a
        // write.
        binding?.sliderFallSensitivity?.let { s ->
            s.value = viewModel.preferences.fallDetectSettings.sensitivity
            s.addOnChangeListener(FallSensitivityListener(this))
        }
    }
}
