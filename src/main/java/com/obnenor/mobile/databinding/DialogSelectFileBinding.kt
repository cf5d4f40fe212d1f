package com.obnenor.mobile.databinding

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding for dialog_select_file; built by SelectFileDialogFragment. [kind] is the caller's variant tag, unused. */
class DialogSelectFileBinding(
    private val rootView: RelativeLayout,
    val btnRight: AppCompatButton,
    val rvFileNames: RecyclerView,
    kind: Int
) : ViewBinding {
    override fun getRoot() = rootView
}
