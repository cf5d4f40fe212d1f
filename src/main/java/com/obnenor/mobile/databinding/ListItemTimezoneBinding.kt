package com.obnenor.mobile.databinding

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** Binding for list_item_timezone; built by TimezoneAdapter. [kind] is the caller's variant tag, unused. */
class ListItemTimezoneBinding(
    private val rootView: RelativeLayout,
    val ivTimezone: AppCompatImageView,
    val ivTimezoneCheck: AppCompatImageView,
    val tvTimezoneName: AppCompatTextView,
    kind: Int
) : ViewBinding {
    override fun getRoot() = rootView
}
