package com.obnenor.mobile.databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding for warning_popup; built by WarningPopup. [kind] is the caller's variant tag, unused. */
class WarningPopupBinding(
    private val rootView: ConstraintLayout,
    val iconBox: FrameLayout,
    val tvWarningText: TextView,
    kind: Int
) : ViewBinding {
    override fun getRoot() = rootView
}
