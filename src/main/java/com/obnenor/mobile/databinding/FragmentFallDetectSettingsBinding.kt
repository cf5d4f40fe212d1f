/*
 * Holds the fall detection settings: an on/off switch, a Material Slider for sensitivity, and the
 * llSensitivityRoot container around the slider.
 */
package com.obnenor.mobile.databinding

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.slider.Slider
import com.obnenor.mobile.ui.views.SettingsSwitch

/** Binding of fragment_fall_detect_settings, built by IxdeLixInflater. */
class FragmentFallDetectSettingsBinding(
    private val rootView: ConstraintLayout,
    val llSensitivityRoot: LinearLayoutCompat,
    val sliderFallSensitivity: Slider,
    val switchFallEnabled: SettingsSwitch
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
