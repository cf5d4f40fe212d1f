package com.obnenor.mobile.databinding

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** Binding for list_item_route_info; built by RouteInfoAdapter. [kind] is the caller's variant tag, unused. */
class ItemGroupBinding(
    private val rootView: RelativeLayout,
    val ivRoutePin: AppCompatImageView,
    val tvRouteTime: AppCompatTextView,
    kind: Int
) : ViewBinding {
    override fun getRoot() = rootView
}
