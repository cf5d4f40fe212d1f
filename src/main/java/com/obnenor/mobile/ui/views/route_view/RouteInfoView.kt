/*
 * Shows a list of route records in a panel whose height animates between a collapsed value and an
 * expanded value sized from the list. The close button and route selection change the height
 * through collapse and animateHeight, which share one ValueAnimator, so a new animation cancels
 * the one that is running. updateRoutes reads and writes layoutParams.height and recomputes
 * expandedHeight from the record count, so layoutParams must already be set when it runs. The
 * state field tracks Opened or Closed, and only the collapsed flag is kept across save and
 * restore, in a Bundle.
 */
package com.obnenor.mobile.ui.views.route_view

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.animation.RouteAnimationListener
import app.ui.animation.RouteRecordClickListener
import app.ui.animation.RouteRecordSelectFunction
import app.ui.animation.RouteViewState
import app.ui.animation.RouteTouchListener
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.databinding.ViewRouteInfoBinding
import java.util.ArrayList
import app.route.RouteInfoAdapter
import util.dp
import util.onClick

/**
 * View for visualizing created routes information.
 *
 * @property adapter Adapter for displaying routes.
 */
internal class RouteInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs, Companion.DEFAULT_FLAG) {

    /**
     * Opened or Closed, set by the close button, route selection and restore; the close-button
     * handler throws for any other value.
     */
    internal var state: RouteViewState = RouteViewState.Closed
    internal val binding: ViewRouteInfoBinding = ViewRouteInfoBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Kept so that animateHeight can cancel a running animation before it starts a new one.
     */
    internal var heightAnimator: ValueAnimator? = null
    internal var lastTouchEvent: MotionEvent? = null
    private val itemHeight = dp(51)
    internal val collapsedHeight = dp(64)
    /**
     * A var because updateRoutes recomputes it from the record count; the initial 227 equals 64
     * plus a three-row list (3 × 51 + 10).
     */
    internal var expandedHeight = dp(227)
    private val listPadding = dp(10)
    /**
     * The adapter receives onRouteTimeSelected as its callback.
     */
    internal val adapter: RouteInfoAdapter = RouteInfoAdapter(::onRouteTimeSelected)
    internal val routeAdapter get() = adapter

    var routeRecordClickListener: RouteRecordClickListener? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        setOnTouchListener(RouteTouchListener(this, 0))
        // The toggle checks state, not the current height, so expanding from Closed always
        // animates from collapsedHeight, even if the panel is partway through an animation.
        binding.btnClose.onClick {
            when (state) {
                RouteViewState.Opened -> {
                    // Collapse
                    collapse()
                    state = RouteViewState.Closed
                }
                RouteViewState.Closed -> {
                    // Expand
                    animateHeight(300, collapsedHeight.toFloat(), expandedHeight.toFloat())
                    state = RouteViewState.Opened
                }
                else -> throw IllegalStateException()
            }
        }
        binding.rvRouteList.adapter = adapter
    }

    fun collapse() {
        val start = layoutParams.height.toFloat()
        // Nothing is animated when the height already equals collapsedHeight, and any running
        // animator is left as it is.
        if (start == collapsedHeight.toFloat()) {
            return
        }
        val end = collapsedHeight.toFloat()
        val diff = layoutParams.height - collapsedHeight.toFloat()
        // Duration scales with the remaining distance: with collapsedHeight 64 and expandedHeight
        // 227, a height of 145.5 gives diff 81.5, percent 0.5 and 150 ms; a height below
        // collapsedHeight gives a negative duration, which animateHeight clamps to 0.
        val percent = diff / (expandedHeight.toFloat() - collapsedHeight)
        val duration = if (diff.toInt() == 0) {
            300L
        } else {
            (percent * 300).toLong()
        }
        animateHeight(duration, start, end)
    }

    /**
     * Updates the displayed route records.
     */
    fun updateRoutes(timezoneId: String?, data: ArrayList<LocationHistoryRecord>) {
        // Read before expandedHeight is recomputed, so it compares against the old expanded value.
        val isExpanded = layoutParams.height >= expandedHeight
        val itemCount = data.size
        // The list shows at most three rows: 2 records give 10 + 2 × 51 = 112, 5 records give 10 +
        // 3 × 51 = 163, and an empty list keeps only the padding.
        binding.rvRouteList.layoutParams.height = listPadding + if (itemCount <= 3) {
            itemHeight * itemCount
        } else {
            3 * itemHeight
        }
        // With 2 records, expandedHeight becomes 64 + 112 = 176.
        expandedHeight = collapsedHeight + binding.rvRouteList.layoutParams.height
        // Clears the selection, because positions from the old list do not match the new items.
        adapter.selectedPosition = RecyclerView.NO_POSITION
        adapter.items = data
        adapter.timezoneId = timezoneId
        adapter.notifyDataSetChanged()
        // A panel that was at or above the old expanded height animates to the new one unless it
        // already sits on an end value; the duration is 300 ms scaled by the current distance over
        // the new range, so shrinking from 227 to 176 gives 300 × 163 / 112 ≈ 436 ms.
        if (isExpanded) {
            if (layoutParams.height != expandedHeight &&
                layoutParams.height != collapsedHeight
            ) {
                val from = layoutParams.height.toFloat()
                val diff = (layoutParams.height - collapsedHeight).toFloat()
                val maxDiff = (expandedHeight - collapsedHeight).toFloat()
                val duration = (300 * (diff / maxDiff)).toLong()
                animateHeight(duration, from, expandedHeight.toFloat())
            }
        } else {
            // A height below collapsedHeight is left alone; otherwise a panel that was not
            // expanded snaps to collapsedHeight with no animation.
            if (layoutParams.height < collapsedHeight) {
                return
            }
            layoutParams.height = collapsedHeight
        }
    }

    /**
     * Cancels any running height animation so that only the newest one keeps running, then
     * animates from startValue to endValue with a RouteAnimationListener on each update.
     */
    internal fun animateHeight(duration: Long, startValue: Float, endValue: Float) {
        if (heightAnimator?.isRunning == true) {
            heightAnimator?.cancel()
        }
        heightAnimator = ValueAnimator.ofFloat(startValue, endValue).apply {
            // Negative durations, which collapse and updateRoutes can compute, are clamped to 0
            // because ValueAnimator rejects negative values.
            setDuration(if (duration < 0) 0 else duration)
            addUpdateListener(RouteAnimationListener(this@RouteInfoView, startValue, endValue, 0))
            start()
        }
    }

    /**
     * Only when the panel is fully expanded does a selection clear the highlighted row and run
     * RouteRecordSelectFunction with the record; in every case the panel then collapses and state
     * becomes Closed.
     */
    private fun onRouteTimeSelected(record: LocationHistoryRecord) {
        if (layoutParams.height >= expandedHeight) {
            adapter.selectedPosition = RecyclerView.NO_POSITION
            adapter.notifyDataSetChanged()
            RouteRecordSelectFunction(this).invoke(record)
        }
        collapse()
        state = RouteViewState.Closed
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            state.getParcelable<Parcelable>(KEY_STATE_SUPER)?.let { super.onRestoreInstanceState(it) }
            // A Bundle without the flag falls back to whether the current height is collapsed; the
            // height then snaps to one of the two end values with no animation, and the button
            // icon follows it.
            val collapsed = state.getBoolean(KEY_COLLAPSED, layoutParams.height == collapsedHeight)
            layoutParams.height = if (collapsed) collapsedHeight else expandedHeight
            binding.btnClose.setImageResource(
                if (layoutParams.height == expandedHeight) {
                    R.drawable.vec_icon_close
                } else {
                    R.drawable.vec_show_route_list
                }
            )
            // A collapsed restore also scrolls the list back to the first row.
            if (layoutParams.height == collapsedHeight) {
                this.state = RouteViewState.Closed
                binding.rvRouteList.scrollToPosition(0)
            } else if (layoutParams.height == expandedHeight) {
                this.state = RouteViewState.Opened
            } else {
                this.state = RouteViewState.Closed
            }
            requestLayout()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // Only an exact collapsedHeight counts as collapsed, so a height saved mid-animation is
        // stored as not collapsed and restored as expanded.
        val collapsed = layoutParams.height == collapsedHeight
        bundle.putParcelable(KEY_STATE_SUPER, super.onSaveInstanceState())
        bundle.putBoolean(KEY_COLLAPSED, collapsed)
        return bundle
    }

    private companion object {
        private const val KEY_STATE_SUPER = "SuperState"
        private const val KEY_COLLAPSED = "IsCollapsed"
        /**
         * Passed to RelativeLayout as defStyleAttr.
         */
        private const val DEFAULT_FLAG = 0
    }
}
