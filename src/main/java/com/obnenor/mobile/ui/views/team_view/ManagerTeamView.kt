/*
 * Shows a manager's team as a panel that holds a group list, a filterable carrier list and a close
 * button, and whose height animates between collapsedHeight and a fixed expandedHeight. The close
 * button drives collapse and animateHeight, which share one ValueAnimator, so a new animation
 * cancels the one that is running. Text typed in the filter field goes to an AddressTextWatcher,
 * and the done action clears the search: it empties the text and posts an empty query through
 * managerListener. Save and restore keep the collapsed flag and the group header expansion in a
 * Bundle, and a collapsed restore also clears the search.
 */
package com.obnenor.mobile.ui.views.team_view

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.animation.RouteAnimationListener
import app.ui.animation.RouteTouchListener
import app.carrier.ui.CarrierGroupAdapter
import app.carrier.ui.CarrierListAdapter
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ViewManagerTeamViewBinding
import com.obnenor.mobile.ui.views.layout_managers.AutoMeasureDisabledLinearLayoutManager
import app.locationhistory.LiveDataRefresher
import util.setOnDoneAction
import teamview.TeamViewClickHandler
import teamview.TeamViewListenerHolder
import teamview.TeamViewState
import ui.AddressTextWatcher
import util.dp
import util.onClick

/**
 * View for visualizing manager team.
 */
internal class ManagerTeamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs, Companion.DEFAULT_FLAG) {

    @JvmField internal val binding: ViewManagerTeamViewBinding = ViewManagerTeamViewBinding.inflate(LayoutInflater.from(context), this, true)
    internal val collapsedHeight: Int = dp(64)
    /**
     * A fixed total of 10 of padding, three rows of 100, 56 more and the collapsed bar, which in
     * dp units is 10 + 300 + 56 + 64 = 430.
     */
    internal val expandedHeight: Int = dp(10) + dp(100) * 3 + dp(56) + collapsedHeight
    /**
     * Both adapters get a TeamViewClickHandler on this view, and the group adapter also gets
     * onGroupHeaderClicked for its header.
     */
    internal val carrierAdapter = CarrierListAdapter(TeamViewClickHandler(this, 0))
    internal val groupAdapter = CarrierGroupAdapter(::onGroupHeaderClicked, TeamViewClickHandler(this, 1))
    internal var state: TeamViewState = TeamViewState.Closed
    internal var heightAnimator: ValueAnimator? = null
    internal var lastTouchEvent: MotionEvent? = null
    /**
     * Copied to groupAdapter.isHeaderExpanded by onGroupHeaderClicked and by restore.
     */
    internal var groupsExpanded = false
    internal var filterActive = false
    /**
     * Property delegates: reading or writing isExpanded and keepOpen reads or writes
     * groupsExpanded and filterActive.
     */
    internal var isExpanded by this::groupsExpanded
    internal var keepOpen by this::filterActive

    var managerListener: TeamViewListenerHolder? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        setOnTouchListener(RouteTouchListener(this, 1))
        binding.btnClose.onClick {
            // As in the other panel, the toggle checks state rather than height, and any state
            // other than Opened or Closed throws.
            when (state) {
                TeamViewState.Opened -> {
                    // Collapse
                    collapse()
                    state = TeamViewState.Closed
                }
                TeamViewState.Closed -> {
                    // Expand
                    animateHeight(300, collapsedHeight.toFloat(), expandedHeight.toFloat())
                    state = TeamViewState.Opened
                }
                else -> throw IllegalStateException()
            }
        }
        binding.rvGroupList.adapter = groupAdapter
        // The carrier list uses a layout manager with auto-measuring turned off.
        binding.rvCarrierList.layoutManager = AutoMeasureDisabledLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvCarrierList.adapter = carrierAdapter
        binding.etCarrierFilter.addTextChangedListener(AddressTextWatcher(this, 7))
        // Pressing done in the filter field clears both the text and the posted query.
        binding.etCarrierFilter.setOnDoneAction() {
            clearSearch()
        }
    }

    fun collapse() {
        val start = layoutParams.height.toFloat()
        if (start == collapsedHeight.toFloat()) {
            return
        }
        val end = collapsedHeight.toFloat()
        val diff = layoutParams.height - collapsedHeight.toFloat()
        // With expandedHeight 430 and collapsedHeight 64, a height of 247 gives diff 183 over a
        // range of 366, which is 0.5 and 150 ms; a negative result is clamped to 0 by
        // animateHeight.
        val percent = diff / (expandedHeight.toFloat() - collapsedHeight)
        val duration = if (diff.toInt() == 0) {
            300L
        } else {
            (percent * 300).toLong()
        }
        animateHeight(duration, start, end)
    }

    /**
     * Cancels the running animator before it replaces it, so only one height animation runs at a
     * time.
     */
    internal fun animateHeight(duration: Long, startValue: Float, endValue: Float) {
        if (heightAnimator?.isRunning == true) {
            heightAnimator?.cancel()
        }
        heightAnimator = ValueAnimator.ofFloat(startValue, endValue).apply {
            setDuration(if (duration < 0) 0 else duration)
            addUpdateListener(RouteAnimationListener(this@ManagerTeamView, startValue, endValue, 1))
            start()
        }
    }

    /**
     * Toggles the expanded state of the group list header.
     */
    private fun onGroupHeaderClicked() {
        // Flips the flag and redraws the whole group list so that the header reflects it.
        groupsExpanded = !groupsExpanded
        groupAdapter.isHeaderExpanded = groupsExpanded
        groupAdapter.notifyDataSetChanged()
    }

    fun clearSearch() {
        // text may be null, hence the safe call; with no managerListener, only the field is
        // cleared and no query is posted.
        binding.etCarrierFilter.text?.clear()
        // Copied to a local so the null check holds. The listener must be a LiveDataRefresher,
        // or the cast throws ClassCastException. postValue delivers the reset query later on the
        // main thread.
        val currentListener = managerListener
        if (currentListener != null) {
            (currentListener as LiveDataRefresher).viewModel.viewModel.searchQuery.postValue("")
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            state.getParcelable<Parcelable>(KEY_STATE_SUPER)?.let { super.onRestoreInstanceState(it) }
            // Missing keys fall back to the current collapsed height and the current
            // groupsExpanded.
            val collapsed = state.getBoolean(KEY_COLLAPSED, layoutParams.height == collapsedHeight)
            groupsExpanded = state.getBoolean(KEY_GROUPS, groupsExpanded)
            layoutParams.height = if (collapsed) collapsedHeight else expandedHeight
            binding.btnClose.setImageResource(
                if (layoutParams.height == expandedHeight) {
                    R.drawable.vec_icon_close
                } else {
                    R.drawable.vec_show_route_list
                }
            )
            // A collapsed restore scrolls to the top, closes the group header and clears the
            // search, so only an expanded restore keeps groupsExpanded from the Bundle.
            if (layoutParams.height == collapsedHeight) {
                this.state = TeamViewState.Closed
                binding.scrollView.scrollTo(0, 0)
                groupsExpanded = false
                clearSearch()
            } else if (layoutParams.height == expandedHeight) {
                binding.scrollView.scrollTo(0, 0)
                this.state = TeamViewState.Opened
            } else {
                this.state = TeamViewState.Closed
                clearSearch()
            }
            // Pushed to the adapter after every branch, so the header matches the final
            // groupsExpanded.
            groupAdapter.isHeaderExpanded = groupsExpanded
            groupAdapter.notifyDataSetChanged()
            requestLayout()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // Only an exact collapsedHeight counts as collapsed, so a height saved mid-animation is
        // restored as expanded.
        val collapsed = layoutParams.height == collapsedHeight
        bundle.putParcelable(KEY_STATE_SUPER, super.onSaveInstanceState())
        bundle.putBoolean(KEY_COLLAPSED, collapsed)
        bundle.putBoolean(KEY_GROUPS, groupsExpanded)
        return bundle
    }

    private companion object {
        private const val KEY_STATE_SUPER = "SuperState"
        private const val KEY_COLLAPSED = "IsCollapsed"
        /**
         * Each key must match between onSaveInstanceState and onRestoreInstanceState, or the saved
         * value falls back to its default.
         */
        private const val KEY_GROUPS = "GroupsExpended"
        private const val DEFAULT_FLAG = 0
    }
}
