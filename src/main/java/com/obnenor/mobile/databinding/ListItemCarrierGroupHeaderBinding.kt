/*
 * Inflates a carrier group header row holding the group name and the btnOpenGroups image.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding for list_item_carrier_group_header. */
class ListItemCarrierGroupHeaderBinding(
    private val rootView: LinearLayout,
    val btnOpenGroups: AppCompatImageView,
    val tvGroupName: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflateBinding(R.layout.list_item_carrier_group_header, parent, attach).let {
                // For RecyclerView rows, pass attach false: the recycler adds the view itself, and
                // a second addView throws because the row would already have a parent.
                ListItemCarrierGroupHeaderBinding(it as LinearLayout, it.requiredChild(R.id.btnOpenGroups), it.requiredChild(R.id.tvGroupName))
            }
    }
}
