package com.obnenor.mobile.databinding

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding for dialog_select_reporting_interval; built by ReportingIntervalDialog. [kind] is the caller's variant tag, unused. */
class DialogSelectReportingIntervalBinding(
    private val rootView: RelativeLayout,
    val btnCancel: AppCompatButton,
    val btnDone: AppCompatButton,
    val rvIntervals: RecyclerView,
    kind: Int
) : ViewBinding {
    override fun getRoot() = rootView
}
