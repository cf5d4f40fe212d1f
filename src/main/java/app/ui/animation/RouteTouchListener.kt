/*
 * Lets the user drag one of two panels to a new height, with type 0 for RouteInfoView and any
 * other value for ManagerTeamView; layout must be that class. ACTION_DOWN stops the panel's height
 * animator and keeps a copy of the press event. Each ACTION_MOVE sets the height from the distance
 * moved since that press, clamped to the collapsed and expanded heights. ACTION_UP either records
 * the open or closed state when the height sits exactly at an end, or passes the rest of the way
 * to animateHeight.
 */
package app.ui.animation

import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import util.hideKeyboard
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.route_view.RouteInfoView
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView
import teamview.TeamViewState

// resizes the panel while it is dragged and settles it when released
internal class RouteTouchListener(private val layout: RelativeLayout, private val type: Int) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when(type) {
            0 -> {
                // A null event matches no branch and returns false below.
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val routeInfoView = layout as RouteInfoView
                        // Stop any ongoing height animation when touched
                        routeInfoView.heightAnimator?.apply {
                            if (isRunning) {
                                cancel()
                            }
                        }
                        // MotionEvent.obtain makes a copy because the event passed in is reused by
                        // the framework after dispatch; the earlier copy is recycled first so it
                        // is not leaked.
                        routeInfoView.lastTouchEvent?.recycle()
                        routeInfoView.lastTouchEvent = MotionEvent.obtain(event)
                        // Returning true on the press is what makes the view receive the MOVE and
                        // UP events that follow in the gesture.
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val routeInfoView = layout as RouteInfoView
                        // Cancel any ongoing height animation
                        routeInfoView.heightAnimator?.apply {
                            if (isRunning) {
                                cancel()
                            }
                        }
                        // Calculate movement distance
                        val distanceY = routeInfoView.lastTouchEvent?.y?.minus(event.y)
                        // Calculate new height based on user movement
                        val newHeight =
                            routeInfoView.layoutParams.height + (distanceY?.toInt() ?: 0)
                        // Limit the height within the collapsed and expanded range
                        val maximumHeight: Int = routeInfoView.expandedHeight
                        val minimumHeight: Int = routeInfoView.collapsedHeight

                        // lastTouchEvent is only set on ACTION_DOWN, so distanceY is measured from
                        // the press point and is positive when the finger moves up: pressed at
                        // y=500 and now at y=460 gives 40, added to the current height before
                        // clamping.
                        routeInfoView.layoutParams.height = when {
                            newHeight > maximumHeight -> maximumHeight // If exceeding maximum height, set to maximum
                            newHeight < minimumHeight -> minimumHeight // If below minimum height, set to minimum
                            else -> newHeight // Set to calculated height within the range
                        }

                        // Update the UI based on the new height
                        val binding = routeInfoView.binding
                        (binding.ivToggle as AppCompatImageView).setImageResource(
                            if (routeInfoView.layoutParams.height == routeInfoView.expandedHeight) R.drawable.vec_icon_close else
                                R.drawable.vec_show_route_list
                        )

                        // The icon above is the close icon only at exactly the expanded height; at
                        // exactly the collapsed height the route list also jumps back to its first
                        // row.
                        if (routeInfoView.layoutParams.height == minimumHeight) {
                            (binding.rvRoutes as RecyclerView).scrollToPosition(0)
                        }

                        routeInfoView.requestLayout()
                    }
                    MotionEvent.ACTION_UP -> {
                        val routeInfoView = layout as RouteInfoView
                        // The stored press is recycled and cleared on release, so the next gesture
                        // starts from a fresh ACTION_DOWN.
                        routeInfoView.lastTouchEvent?.recycle()
                        routeInfoView.lastTouchEvent = null

                        if (routeInfoView.layoutParams.height == routeInfoView.expandedHeight
                            || routeInfoView.layoutParams.height == routeInfoView.collapsedHeight
                        ) {
                            // when height is already at maximum or minimum set clicked state
                            if (routeInfoView.layoutParams.height == routeInfoView.expandedHeight) {
                                // The callback runs before state becomes Opened, and only when the
                                // state was not already Opened.
                                if (routeInfoView.state != RouteViewState.Opened) {
                                    routeInfoView.routeRecordClickListener?.onOpened()
                                    routeInfoView.state = RouteViewState.Opened
                                }
                            } else {
                                if (routeInfoView.state != RouteViewState.Closed) {
                                    routeInfoView.routeRecordClickListener?.onClosed()
                                }
                                // onClosed fires only when leaving another state, but the state is
                                // set to Closed on every release at the bottom.
                                routeInfoView.state = RouteViewState.Closed
                            }
                        } else {
                            // Height strictly between the ends: multiplier is the fraction opened.
                            // With collapsed 200, expanded 800 and height 500 it is 300/600 = 0.5,
                            // so the panel expands over 150 ms; at height 350 it is 0.25 and the
                            // panel collapses over 75 ms.
                            val currentHeight = routeInfoView.layoutParams.height.toFloat()
                            val totalHeight =
                                (routeInfoView.layoutParams.height - routeInfoView.collapsedHeight).toFloat()
                            val divideHeight =
                                (routeInfoView.expandedHeight - routeInfoView.collapsedHeight).toFloat()
                            val multiplier = totalHeight / divideHeight
                            // calculate duration of the animation multiplier must be between 0 to 1 and default duration is 300 mills
                            val duration = 300 * multiplier
                            // Exactly half open counts as opening; toLong truncates the duration,
                            // e.g. 157.5 ms becomes 157.
                            if (multiplier >= 0.5) {
                                routeInfoView.animateHeight(
                                    duration = duration.toLong(),
                                    startValue = currentHeight,
                                    endValue = routeInfoView.expandedHeight.toFloat()
                                )
                            } else {
                                routeInfoView.animateHeight(
                                    duration = duration.toLong(),
                                    startValue = currentHeight,
                                    endValue = routeInfoView.collapsedHeight.toFloat()
                                )
                            }
                        }

                        // Returning true means the view's own onTouchEvent, and so any click
                        // handling, does not see the release.
                        return true
                    }
                }
                // MOVE, and any action not handled above such as ACTION_CANCEL, end here and
                // return true; only a null event returns false.
                return event != null
            }
            else ->{
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val managerTeamView = layout as ManagerTeamView
                        // Stop any ongoing height animation when touched
                        managerTeamView.heightAnimator?.apply {
                            if (isRunning) {
                                cancel()
                            }
                        }
                        managerTeamView.lastTouchEvent?.recycle()
                        // The team panel keeps its own copy of the press in the same way,
                        // recycling any earlier one.
                        managerTeamView.lastTouchEvent = MotionEvent.obtain(event)
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val managerTeamView = layout as ManagerTeamView
                        // Cancel any ongoing height animation
                        managerTeamView.heightAnimator?.apply {
                            if (isRunning) {
                                cancel()
                            }
                        }
                        // Calculate movement distance
                        val distanceY = managerTeamView.lastTouchEvent?.y?.minus(event.y)
                            ?: 0f // If lastTouchEvent is null, distance is 0
                        // Calculate new height based on user movement
                        val newHeight =
                            managerTeamView.layoutParams.height + (distanceY?.toInt() ?: 0)
                        // Limit the height within the collapsed and expanded range
                        val maximumHeight: Int = managerTeamView.expandedHeight
                        val minimumHeight: Int = managerTeamView.collapsedHeight

                        // Same clamping as the route panel: with collapsed 200 and expanded 800, a
                        // computed 850 becomes 800 and 150 becomes 200.
                        managerTeamView.layoutParams.height = when {
                            newHeight > maximumHeight -> maximumHeight // If exceeding maximum height, set to maximum
                            newHeight < minimumHeight -> minimumHeight // If below minimum height, set to minimum
                            else -> newHeight // Set to calculated height within the range
                        }

                        // Update the UI based on the new height
                        managerTeamView.binding.let { binding ->
                            binding.ivToggle.setImageResource(
                                if (managerTeamView.layoutParams.height == managerTeamView.expandedHeight) R.drawable.vec_icon_close else
                                    R.drawable.vec_show_route_list
                            )

                            // At the collapsed height it is the scroll view, not a list, that is
                            // returned to the top.
                            if (managerTeamView.layoutParams.height == minimumHeight) {
                                binding.scrollView.scrollTo(0, 0) // reset scroll bar
                            }
                        }
                        
                        managerTeamView.requestLayout()
                    }
                    MotionEvent.ACTION_UP -> {
                        val managerTeamView = layout as ManagerTeamView
                        managerTeamView.lastTouchEvent?.recycle()
                        managerTeamView.lastTouchEvent = null

                        if (managerTeamView.layoutParams.height == managerTeamView.expandedHeight
                            || managerTeamView.layoutParams.height == managerTeamView.collapsedHeight
                        ) {
                            // when height is already at maximum or minimum set clicked state
                            if (managerTeamView.layoutParams.height == managerTeamView.expandedHeight) {
                                managerTeamView.binding.scrollView.scrollTo(0, 0) // reset scroll view
                                // Opening on release either refreshes through the listener or,
                                // when a filter is active, only clears the flag; the state is set
                                // after that choice, once per transition to Opened.
                                if (managerTeamView.state != TeamViewState.Opened) {
                                    if (managerTeamView.filterActive.not())
                                        managerTeamView.managerListener?.refreshValue()
                                    else
                                        managerTeamView.filterActive = false
                                    managerTeamView.state = TeamViewState.Opened
                                }
                            } else {
                                // On every release at the bottom the keyboard is hidden, the
                                // search cleared and the state set to Closed, even if already
                                // Closed; unlike the animation listener, the group headers are
                                // left as they are.
                                with(managerTeamView.binding.etCarrierFilter) {
                                    hideKeyboard() // close keyboard
                                }
                                managerTeamView.clearSearch()
                                managerTeamView.state = TeamViewState.Closed
                            }
                        } else {
                            // Same settling rule as the route panel: at least half open animates
                            // to expanded, otherwise to collapsed, taking 300 ms times the
                            // fraction opened.
                            val currentHeight = managerTeamView.layoutParams.height.toFloat()
                            val totalHeight =
                                (managerTeamView.layoutParams.height - managerTeamView.collapsedHeight).toFloat()
                            val divideHeight =
                                (managerTeamView.expandedHeight - managerTeamView.collapsedHeight).toFloat()
                            val multiplier = (totalHeight / divideHeight)
                            // calculate duration of the animation multiplier must be between 0 to 1 and default duration is 300 mills
                            val duration = 300 * multiplier
                            // For example, height 320 with ends 200 and 800 gives 120/600 = 0.2, a
                            // 60 ms collapse.
                            if (multiplier >= 0.5) {
                                managerTeamView.animateHeight(
                                    duration = duration.toLong(),
                                    startValue = currentHeight,
                                    endValue = managerTeamView.expandedHeight.toFloat()
                                )
                            } else {
                                managerTeamView.animateHeight(
                                    duration = duration.toLong(),
                                    startValue = currentHeight,
                                    endValue = managerTeamView.collapsedHeight.toFloat()
                                )
                            }
                        }

                        // As for the route panel, returning true keeps the release from the view's
                        // own onTouchEvent.
                        return true
                    }
                }
                // Other actions return true for a non-null event without changing anything.
                return event != null
            }
        }
    }
}
