/*
 * Inflates the power-button settings layout and exposes its sosGroup container and its
 * switchPowerButtons switch.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.SettingsSwitch

/** Binding of fragment_power_buttons_settings. */
class FragmentPowerButtonsSettingsBinding(private val rootView: LinearLayout, val sosGroup: LinearLayout, val switchPowerButtons: SettingsSwitch) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentPowerButtonsSettingsBinding {
            val root = inflater.inflate(R.layout.fragment_power_buttons_settings, null, false)
            // The root must be a LinearLayout and both ids must be present; otherwise
            // ClassCastException or NullPointerException is thrown before any binding exists.
            return FragmentPowerButtonsSettingsBinding(root as LinearLayout, root.requiredChild(R.id.sosGroup), root.requiredChild(R.id.switchPowerButtons))
        }
    }
}
