/*
 * Reads the stored power-button SOS flag when content is ready and applies it to both the switch's
 * checked state and the explanation group's visibility. Later switch changes go to a
 * CheckedChangeListener.
 */
package powerbuttons

import app.dialog.BaseFragment
import app.ui.settings.CheckedChangeListener
import com.obnenor.mobile.databinding.FragmentPowerButtonsSettingsBinding
import ixdelix.SettingsViewModel
import util.setVisibleIf

/** The power-button SOS setting: its switch, and the explanation shown while it is on. */
class PowerButtonsSettingsFragment : BaseFragment<SettingsViewModel, FragmentPowerButtonsSettingsBinding>(
    SettingsViewModel::class, FragmentPowerButtonsSettingsBinding::inflate
) {
    override val screenName = "PowerButtonsSettingsFragment"

    override fun onContentReady(restored: Boolean) {
        val enabled = viewModel.preferences.powerButtonsSOSSettings.enabled
        binding?.switchPowerButtons?.let { s ->
            s.setChecked(enabled)
            // The listener is attached after setChecked, so applying the stored value does not
            // itself reach the listener.
            s.setOnCheckedChangeListener(CheckedChangeListener(this, 2))
        }
        // A false flag makes the group GONE, not just invisible, so it takes no layout space.
        binding?.sosGroup?.let { setVisibleIf(it, enabled) }
    }
}
