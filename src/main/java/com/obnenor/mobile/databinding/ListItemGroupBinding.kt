/*
 * Inflates a group list row with its name text and the ivGroupSelected image.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding for list_item_group. */
class ListItemGroupBinding(
    private val rootView: LinearLayout,
    val ivGroupSelected: AppCompatImageView,
    val tvGroupName: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflateBinding(R.layout.list_item_group, parent, attach).let {
                // The cast and lookups run right after inflation. A root that is not a
                // LinearLayout throws ClassCastException, a missing child throws
                // NullPointerException, and when attach is true the row is already in parent by
                // then.
                ListItemGroupBinding(it as LinearLayout, it.requiredChild(R.id.ivGroupSelected), it.requiredChild(R.id.tvGroupName))
            }
    }
}
