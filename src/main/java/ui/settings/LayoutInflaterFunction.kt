/*
 * Supplies the inflater that SettingsFragment passes to BaseFragment, so the settings binding can
 * be built from just a LayoutInflater.
 */
package ui.settings

import android.view.LayoutInflater
import com.obnenor.mobile.databinding.FragmentSettingsBinding

/**
 * Function to inflate [FragmentSettingsBinding].
 */
object LayoutInflaterFunction : (LayoutInflater) -> FragmentSettingsBinding {
    override fun invoke(inflater: LayoutInflater): FragmentSettingsBinding =
        FragmentSettingsBinding.inflate(inflater)
}
