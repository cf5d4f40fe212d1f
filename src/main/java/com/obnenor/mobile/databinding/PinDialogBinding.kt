/*
 * Holds a PIN change dialog: header and subheader texts, a PinCodeEditText for the new PIN, and
 * left and right buttons.
 */
package com.obnenor.mobile.databinding

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.ui.views.PinCodeEditText

/** Binding for dialog_change_pin; built by PinChangeDialog. */
class PinDialogBinding(
    private val rootView: RelativeLayout,
    val btnLeft: AppCompatButton,
    val btnRight: AppCompatButton,
    val pinHeader: AppCompatTextView,
    val pinSubHeader: AppCompatTextView,
    val pinViewNew: PinCodeEditText
) : ViewBinding {
    /**
     * Returns the RelativeLayout root with its exact type.
     */
    override fun getRoot() = rootView
}
