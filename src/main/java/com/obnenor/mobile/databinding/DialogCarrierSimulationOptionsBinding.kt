/*
 * Holds a simulation options dialog's title, description, carrier count field, clustering switch
 * and right-hand button.
 */
package com.obnenor.mobile.databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.ui.views.SettingsSwitch

/** Binding for dialog_carrier_simulation_options; built by SimulationOptionsDialogFragment. */
class DialogCarrierSimulationOptionsBinding(
    private val rootView: ConstraintLayout,
    val btnRight: AppCompatTextView,
    val etCarriersAmount: LoginEditText,
    val switchClustering: SettingsSwitch,
    val tvDialogDescription: AppCompatTextView,
    val tvDialogTitle: AppCompatTextView
) : ViewBinding {
    /**
     * The return type is inferred from rootView as ConstraintLayout, which narrows ViewBinding's
     * View return.
     */
    override fun getRoot() = rootView
}
