/*
 * Drives one of two panels, chosen by type: 0 means RouteInfoView, any other value
 * ManagerTeamView, and layout must be that class or the cast throws. Each frame clamps the
 * animator's Float value between the panel's collapsed and expanded heights and applies it as the
 * layout height. It swaps the toggle icon at either end and updates the panel's open or closed
 * state when an end is reached in the matching direction. startValue and endValue give only that
 * direction; the height itself comes from the animator.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import util.hideKeyboard
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.route_view.RouteInfoView
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView
import teamview.TeamViewState

// updates the panel height while the height animation runs
internal class RouteAnimationListener(
    private val layout: RelativeLayout,
    private val startValue: Float,
    private val endValue: Float,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {

        when (type) {
            0 -> {
                val routeInfoView = layout as RouteInfoView
                // The animator must produce Float values or this cast throws. Clamping example:
                // with collapsed 200 and expanded 800, 812.4 gives 800 and 450.7 gives 450, since
                // toInt truncates.
                val animatedValue = valueAnimator?.animatedValue as Float
                var newHeight: Int = if (animatedValue > routeInfoView.expandedHeight)
                    routeInfoView.expandedHeight
                else if (animatedValue < routeInfoView.collapsedHeight) {
                    routeInfoView.collapsedHeight
                } else {
                    animatedValue.toInt()
                }

                routeInfoView.layoutParams.height = newHeight

                val binding = routeInfoView.binding
                // switch the toggle icon at the fully collapsed or expanded height
                if (newHeight == routeInfoView.collapsedHeight || newHeight == routeInfoView.expandedHeight) {
                    val resId = if (newHeight == routeInfoView.expandedHeight)
                        R.drawable.vec_icon_close else R.drawable.vec_show_route_list
                    (binding.ivToggle as AppCompatImageView).setImageResource(resId)
                }

                if (newHeight == routeInfoView.collapsedHeight) {
                    (binding.rvRoutes as RecyclerView).scrollToPosition(0)
                }

                // startValue < endValue means expanding, so only an expansion that reaches the top
                // opens the panel; the state check keeps onOpened from firing again on later
                // frames held at the clamp.
                if (newHeight == routeInfoView.expandedHeight && startValue < endValue) {
                    if (routeInfoView.state != RouteViewState.Opened) {
                        routeInfoView.state = RouteViewState.Opened
                        routeInfoView.routeRecordClickListener?.onOpened()
                    }
                } else if (newHeight == routeInfoView.collapsedHeight && startValue > endValue) {
                    // Mirrors the open case: closing is recognized only while collapsing, and
                    // onClosed fires once per transition to Closed.
                    if (routeInfoView.state != RouteViewState.Closed) {
                        routeInfoView.state = RouteViewState.Closed
                        routeInfoView.routeRecordClickListener?.onClosed()
                    }
                }

                // Editing layoutParams.height in place has no visible effect until a new layout
                // pass is requested.
                routeInfoView.requestLayout()
            }
            else -> {
                val managerTeamView = layout as ManagerTeamView
                val animatedValue = valueAnimator?.animatedValue as Float
                // Same clamping as the route branch, against the team panel's own heights.
                val newHeight: Int = if (animatedValue > managerTeamView.expandedHeight)
                    managerTeamView.expandedHeight
                else if (animatedValue < managerTeamView.collapsedHeight) {
                    managerTeamView.collapsedHeight
                } else {
                    animatedValue.toInt()
                }

                managerTeamView.layoutParams.height = newHeight
                // switch the toggle icon at the fully collapsed or expanded height
                managerTeamView.binding.let { binding ->
                    if (newHeight == managerTeamView.collapsedHeight || newHeight == managerTeamView.expandedHeight) {
                        val resId = if (newHeight == managerTeamView.expandedHeight)
                            R.drawable.vec_icon_close else R.drawable.vec_show_route_list
                        binding.ivToggle.setImageResource(resId)
                    }

                    // when view is in collapsed state reset scroll view
                    if (newHeight == managerTeamView.collapsedHeight) {
                        binding.scrollView.scrollTo(0, 0) // reset scroll view
                        // This block runs on every frame that lands on the collapsed height,
                        // whatever the direction; it folds the group headers, refreshes the
                        // adapter, hides the keyboard and clears the search each time, while the
                        // state changes only once.
                        managerTeamView.groupsExpanded = false
                        managerTeamView.groupAdapter.apply {
                            isHeaderExpanded = managerTeamView.groupsExpanded
                        }.notifyDataSetChanged()
                        with(binding.etCarrierFilter) {
                            hideKeyboard() // close keyboard
                        }
                        if (managerTeamView.state != TeamViewState.Closed) {
                            managerTeamView.state = TeamViewState.Closed
                        }
                        managerTeamView.clearSearch()
                    }

                    // when view is in expanded state reset scroll view and notify the managerTeamListener that view is opened
                    if (newHeight == managerTeamView.expandedHeight && startValue < endValue) {
                        binding.scrollView.scrollTo(0, 0) // reset scroll view
                        if (managerTeamView.state != TeamViewState.Opened) {
                            managerTeamView.state = TeamViewState.Opened
                            // Opening triggers refreshValue only when no filter is active; an
                            // active filter is instead reset to false without a refresh.
                            if (managerTeamView.filterActive.not())
                                managerTeamView.managerListener?.refreshValue()
                            else
                                managerTeamView.filterActive = false
                        }
                    }
                }

                managerTeamView.requestLayout()
            }
        }

    }
}
