/*
 * Inflates the fall-detection settings layout and builds its view binding, checking five child
 * views in a fixed order. The first absent view stops the search, and its ID names the failure.
 * Only the root, the sensitivity row, the slider and the switch go into the binding.
 */
package ixdelix

import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.SettingsSwitch
import com.google.android.material.slider.Slider
import com.obnenor.mobile.databinding.FragmentFallDetectSettingsBinding

object IxdeLixInflater : (LayoutInflater) -> FragmentFallDetectSettingsBinding {
    override fun invoke(layoutInflater: LayoutInflater): FragmentFallDetectSettingsBinding {
        // A null parent with attachToRoot false returns the layout root itself, unattached.
        val view = layoutInflater.inflate(R.layout.fragment_fall_detect_settings, null, false)
        // Tracks the view being looked up so a missing one can be reported
        var id = R.id.llSensitivityRoot
        val sensitivityRoot = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llSensitivityRoot)
        if (sensitivityRoot != null) {
            id = R.id.rlIxdeLix
            // rlIxdeLix and tvSwitchFallLabel are only checked for presence; the binding does
            // not keep them.
            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlIxdeLix) != null) {
                id = R.id.sliderFallSensitivity
                val slider = ViewBindings.findChildViewById<Slider>(view, R.id.sliderFallSensitivity)
                if (slider != null) {
                    id = R.id.switchFallEnabled
                    val fallSwitch = ViewBindings.findChildViewById<SettingsSwitch>(view, R.id.switchFallEnabled)
                    if (fallSwitch != null) {
                        id = R.id.tvSwitchFallLabel
                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvSwitchFallLabel) != null) {
                            // The layout root must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            return FragmentFallDetectSettingsBinding(
                                view as ConstraintLayout,
                                sensitivityRoot,
                                slider,
                                fallSwitch
                            )
                        }
                    }
                }
            }
        }
        // id holds the last view looked up. For example, if the slider is missing, id is
        // sliderFallSensitivity and the message names that resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
