/*
 * Binds the team panel layout: a close button, a carrier filter field, and carrier and group lists
 * inside a nested scroll view. The companion's inflate builds the layout through inflateBinding
 * with the given parent and attach flag. It then looks up each child by id and passes them to the
 * constructor in declaration order.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding for view_manager_team_view. The panel's listeners know the toggle as [ivToggle]. */
class ViewManagerTeamViewBinding(
    private val rootView: RelativeLayout,
    val btnClose: AppCompatImageView,
    val etCarrierFilter: AppCompatEditText,
    val rvCarrierList: RecyclerView,
    val rvGroupList: RecyclerView,
    val scrollView: NestedScrollView
) : ViewBinding {
    override fun getRoot() = rootView
    /**
     * This is an alias, not a separate view: ivToggle and btnClose return the same object.
     */
    val ivToggle get() = btnClose

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflateBinding(R.layout.view_manager_team_view, parent, attach).let {
                // The cast requires the layout's root to be a RelativeLayout; any other root
                // throws ClassCastException.
                ViewManagerTeamViewBinding(it as RelativeLayout, it.requiredChild(R.id.btnClose), it.requiredChild(R.id.etCarrierFilter),
                    it.requiredChild(R.id.rvCarrierList), it.requiredChild(R.id.rvGroupList), it.requiredChild(R.id.scrollView))
            }
    }
}
