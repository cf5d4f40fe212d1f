/*
 * Holds a generic alert dialog's title, description, left and right text buttons, and an image
 * held inside a CardView.
 */
package com.obnenor.mobile.databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of dialog_simple_alert, built by SimpleAlertDialog. */
class DialogSimpleAlertBinding(
    private val rootView: ConstraintLayout,
    val btnLeft: AppCompatTextView,
    val btnRight: AppCompatTextView,
    val cardViewDialogImage: CardView,
    val ivDialogImage: AppCompatImageView,
    val tvDialogDescription: AppCompatTextView,
    val tvDialogTitle: AppCompatTextView
) : ViewBinding {
    /**
     * Narrows the return type to ConstraintLayout, so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
