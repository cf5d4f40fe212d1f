/*
 * Binds the route info panel, a close button and a route list under a RelativeLayout root. The
 * companion inflate works like the team panel's and passes parent and attach through to
 * inflateBinding.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding for view_route_info. The route panel's listeners know the toggle and list as [ivToggle] and [rvRoutes]. */
class ViewRouteInfoBinding(
    private val rootView: RelativeLayout,
    val btnClose: AppCompatImageView,
    val rvRouteList: RecyclerView
) : ViewBinding {
    override fun getRoot() = rootView
    val ivToggle get() = btnClose
    /**
     * rvRoutes and rvRouteList are the same RecyclerView, so an adapter set through either name
     * lands on the one list.
     */
    val rvRoutes get() = rvRouteList

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflateBinding(R.layout.view_route_info, parent, attach).let {
                // The cast to RelativeLayout ties this binding to the layout's root tag.
                ViewRouteInfoBinding(it as RelativeLayout, it.requiredChild(R.id.btnClose), it.requiredChild(R.id.rvRouteList))
            }
    }
}
