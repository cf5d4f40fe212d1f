/*
 * Carries the same alert content as DialogSimpleAlertBinding, but its actions are AppCompatButton
 * and the image has no CardView around it.
 */
package com.obnenor.mobile.databinding

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding for dialog_simple_alert_rebranded; built by SimpleAlertDialog2. [kind] is the caller's variant tag, unused. */
class DialogSimpleAlertRebrandedBinding(
    private val rootView: ConstraintLayout,
    val btnLeft: AppCompatButton,
    val btnRight: AppCompatButton,
    val ivDialogImage: AppCompatImageView,
    val tvDialogDescription: AppCompatTextView,
    val tvDialogTitle: AppCompatTextView,
    kind: Int
) : ViewBinding {
    /**
     * Inferred as ConstraintLayout, so this override narrows ViewBinding's View return type.
     */
    override fun getRoot() = rootView
}
