package com.obnenor.mobile.databinding

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** Binding for list_item_reporting_interval; built by ReportingIntervalAdapter. [kind] is the caller's variant tag, unused. */
class ReportingIntervalBinding(
    private val rootView: RelativeLayout,
    val cbInterval: AppCompatCheckBox,
    val tvInterval: AppCompatTextView,
    kind: Int
) : ViewBinding {
    override fun getRoot() = rootView
}
