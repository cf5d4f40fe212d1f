/*
 * A vertical check-in control that can be in one of five MarkerState looks. Each look sets the
 * button colours, background and label, and decides which of five managed child views are visible.
 * setCheckInTime stores a check-out deadline and calls updateCountdown. While checked in
 * (InCheckIn or Red), updateCountdown writes the remaining time as HH:MM:SS and turns the control
 * Red when five minutes or less remain or the time is up. toggleExpanded switches between Default
 * and Expanded. resetRunnable, run on the main-thread handler, returns the control to Default, and
 * cancelPendingResets removes it along with anything else queued on that handler.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.map.markers.CheckInDropdownClickHandler
import app.map.markers.CheckInDropdownListener
import app.map.markers.MarkerState
import app.map.markers.MarkerState.Default
import app.map.markers.MarkerState.Disabled
import app.map.markers.MarkerState.Expanded
import app.map.markers.MarkerState.InCheckIn
import app.map.markers.MarkerState.Red
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ItemCarrierBinding
import util.hide
import util.setClickListener
import util.show
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CheckInButtonDropdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    /**
     * The layout is inflated with this view as its parent, and then each required child is looked
     * up; the first missing one throws a NullPointerException naming its resource.
     */
    private val binding: ItemCarrierBinding = run {
        LayoutInflater.from(context).inflate(R.layout.view_check_in_dropdown, this)
        // The first missing child view aborts inflation with its resource name
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))

        val btnCheckIn = ViewBindings.findChildViewById<RelativeLayout>(this, R.id.btnCheckIn)
            ?: throw missingView(R.id.btnCheckIn)
        val btnExtendTimeCheckOut =
            ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.btnExtendTimeCheckOut)
                ?: throw missingView(R.id.btnExtendTimeCheckOut)
        val ivCheckIn = ViewBindings.findChildViewById<AppCompatImageView>(this, R.id.ivCheckIn)
            ?: throw missingView(R.id.ivCheckIn)
        val tvCheckIn = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.tvCheckIn)
            ?: throw missingView(R.id.tvCheckIn)
        val tvLogMyLocation = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.tvLogMyLocation)
            ?: throw missingView(R.id.tvLogMyLocation)
        val tvTimeToCheckOut = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.tvTimeToCheckOut)
            ?: throw missingView(R.id.tvTimeToCheckOut)
        val tvTimedCheckIn = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.tvTimedCheckIn)
            ?: throw missingView(R.id.tvTimedCheckIn)
        ItemCarrierBinding(
            this,
            btnCheckIn,
            btnExtendTimeCheckOut,
            ivCheckIn,
            tvCheckIn,
            tvLogMyLocation,
            tvTimeToCheckOut,
            tvTimedCheckIn
        )
    }

    var listener: CheckInDropdownListener? = null

    /**
     * init never calls setUiState, so until the first state change the views look as the layout
     * XML defines them.
     */
    internal var uiState: MarkerState = Default

    /**
     * Every per-state set below is a subset of this one, so subtracting the current set from it
     * gives exactly the views to hide; tvCheckIn and ivCheckIn are never shown or hidden here.
     */
    private val inactiveViews: Set<View> =
        setOf(
            binding.btnCheckIn,
            binding.tvLogMyLocation,
            binding.tvTimedCheckIn,
            binding.tvTimeToCheckOut,
            binding.btnExtendTimeCheckOut
        )

    private val defaultStateViews: Set<View> =
        setOf(
            binding.btnCheckIn
        )

    private val openedStateViews: Set<View> =
        setOf(
            binding.btnCheckIn,
            binding.tvLogMyLocation,
            binding.tvTimedCheckIn
        )

    private val checkOutStateViews: Set<View> =
        setOf(
            binding.btnCheckIn,
            binding.tvTimeToCheckOut,
            binding.btnExtendTimeCheckOut
        )

    internal val handler = Handler(Looper.getMainLooper())
    /**
     * A Disabled control is left as it is, so a pending reset cannot make it clickable again.
     */
    internal val resetRunnable = Runnable { if (uiState!= Disabled) setUiState(Default)}

    /**
     * Four children get click handlers, each created with this view and a different number.
     */
    init {
        orientation = VERTICAL
        binding.btnCheckIn.setClickListener(CheckInDropdownClickHandler(this, 0))
        binding.tvLogMyLocation.setClickListener(CheckInDropdownClickHandler(this, 1))
        binding.tvTimedCheckIn.setClickListener(CheckInDropdownClickHandler(this, 2))
        binding.btnExtendTimeCheckOut.setClickListener(CheckInDropdownClickHandler(this, 3))
    }

    /**
     * Clickability is set back to true first, so only the Disabled branch leaves the button
     * unclickable.
     */
    private fun setUiState(state: MarkerState) {
        uiState = state
        with(binding.btnCheckIn) {
            isClickable = true
            val views: Set<View>
            val textColorRes: Int
            val backgroundRes: Int
            val textRes: Int
            when (uiState) {
                Default -> {
                    textColorRes = R.color.check_in_default_text_color
                    backgroundRes = R.drawable.bg_check_in_default
                    textRes = R.string.check_in
                    views = defaultStateViews
                }

                Expanded -> {
                    textColorRes = R.color.white
                    backgroundRes = R.drawable.bg_check_in_opened
                    textRes = R.string.check_in
                    views = openedStateViews
                }

                InCheckIn -> {
                    textColorRes = R.color.check_in_default_text_color
                    backgroundRes = R.drawable.bg_check_in_default
                    textRes = R.string.check_out
                    views = checkOutStateViews
                }

                Red -> {
                    textColorRes = R.color.check_in_enabled_text_color
                    backgroundRes = R.drawable.bg_check_in_enabled
                    textRes = R.string.check_out
                    views = checkOutStateViews
                }

                Disabled -> {
                    isClickable = false
                    textColorRes = R.color.check_in_disabled_text_color
                    backgroundRes = R.drawable.bg_check_in_disabled
                    textRes = R.string.check_in
                    views = defaultStateViews
                }
            }
            // One resolved colour is applied to the label, the icon tint, the extend button and
            // the countdown text, so they always match.
            val textColor = ContextCompat.getColor(context, textColorRes)

            binding.tvCheckIn.apply {
                setText(textRes)
                setTextColor(textColor)
            }

            binding.ivCheckIn.setColorFilter(textColor)
            setBackgroundResource(backgroundRes)

            binding.btnExtendTimeCheckOut.apply {
                setBackgroundResource(backgroundRes)
                setTextColor(textColor)
            }

            binding.tvTimeToCheckOut.apply {
                setTextColor(textColor)
                setBackgroundResource(backgroundRes)
            }

            views.forEach { view -> view.show() }

            // Hide every managed view that is not part of the current state
            (inactiveViews subtract views).forEach { view -> view.hide() }
        }
    }

    fun cancelPendingResets() {
        handler.apply {
            removeCallbacks(resetRunnable)
            // Passing null removes every callback and message queued on this handler, not just the
            // reset.
            removeCallbacksAndMessages(null)
        }
    }

    /**
     * Checked in gives InCheckIn; otherwise Expanded stays Expanded, and any other state,
     * including Red and Disabled, becomes Default. updateCountdown may then switch InCheckIn to
     * Red.
     */
    fun setCheckInTime(time: Long, isCheckedIn: Boolean) {
        setUiState(
            when {
                isCheckedIn -> InCheckIn
                uiState == Expanded -> Expanded
                else -> Default
            }
        )
        checkOutTimeMillis = time

        updateCountdown()
    }

    /**
     * -1 means overdue, so the control shows Red with no countdown; the initial 0 lies in the
     * past, so a checked-in control also turns Red.
     */
    private var checkOutTimeMillis: Long = 0L

    fun updateCountdown() {
        // Default, Expanded and Disabled ignore countdown ticks.
        if (uiState !in countdownStates) return

        if (checkOutTimeMillis == -1L) {
            setUiState(Red)
            binding.tvTimeToCheckOut.hide()
            return
        }

        // The current time is cut to whole seconds; for example, 12:00:00.750 counts as
        // 12:00:00.000.
        val currentTime = Calendar.getInstance().apply {
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val remainingTimeMillis = checkOutTimeMillis - currentTime
        // Before hiding, the text is set to zeros so a stale countdown does not reappear when the
        // view is shown again.
        if (remainingTimeMillis <= 0L) {
            binding.tvTimeToCheckOut.text = "00:00:00"
            setUiState(Red)
            binding.tvTimeToCheckOut.hide()
            return
        }

        // Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds,
        // shown as "01:02:05".
        val hours = TimeUnit.MILLISECONDS.toHours(remainingTimeMillis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTimeMillis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingTimeMillis))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingTimeMillis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTimeMillis))

        binding.tvTimeToCheckOut.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)

        // Because remaining time is positive here, the sum is zero only for 1 to 999 ms left.
        if (hours + minutes + seconds == 0L) {
            setUiState(Red)
            binding.tvTimeToCheckOut.hide()
        } else {
            // Hours here can only be 0 or more, so this is Red when under five minutes remain or
            // exactly 05:00:00. For example, 04:59 and 05:00 are Red, while 05:01 is InCheckIn.
            val istoShow = if ((hours <= 0 && minutes < 5) ||
                (hours <= 0 && minutes == 5L && seconds == 0L)
            ) {
                Red
            } else InCheckIn
            // The state is set again on every tick, so a control that is Red goes back to
            // InCheckIn if the deadline moves later.
            setUiState(istoShow)
        }

    }
    /**
     * Any state other than Default, including InCheckIn and Red, collapses to Default.
     */
    fun toggleExpanded() {
        if (uiState == Disabled) return
        setUiState(
            if (uiState == Default) {
                Expanded
            } else {
                Default
            }
        )
    }

    private companion object {
        private val countdownStates = setOf(InCheckIn,Red)
    }
}
