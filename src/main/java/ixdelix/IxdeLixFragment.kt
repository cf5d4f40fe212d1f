package ixdelix

import app.dialog.BackBehavior
import app.dialog.BaseFragment
import core.setVisible
import databinding.FragmentFallDetectSettingsBinding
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
         * Holds the strings "3" through "10", eight entries.
         */
        val items = (3..10).step(1).map { "$it" }.toTypedArray()
    }

    private val tag = "FallDetectSettingsFragment"

    override val loadingStyle: BackBehavior get() = BackBehavior.Destroy

    override fun onContentReady(ready: Boolean) {
        binding?.switchFallEnabled?.let { s ->
            s.setChecked((viewModel.repository as SettingsStore).fallDetectSettings.enabled)
            s.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
        }
        // The sensitivity controls are shown only while fall detection is enabled.
        binding?.llSensitivityRoot?.setVisible((viewModel.repository as SettingsStore).fallDetectSettings.enabled)
        binding?.sliderFallSensitivity?.let { s ->
            s.value = (viewModel.repository as SettingsStore).fallDetectSettings.sensitivity
            s.addOnChangeListener(FallSensitivityListener(this))
        }
    }
}
