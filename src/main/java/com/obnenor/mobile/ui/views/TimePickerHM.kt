/*
 * Shows a single hours or minutes number between an up arrow and a down arrow. A styled attribute
 * picks the field, and the field fixes the value range. A tap or a long press on an arrow steps
 * the value by one, wrapping at the range ends. The long-press flags let the touch handlers skip
 * the extra step on release. Each step highlights the view, and a delayed runnable restores the
 * default look 500 ms after the last step.
 */
package com.obnenor.mobile.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.viewbinding.ViewBindings
import app.map.markers.CheckInDurationMode

import app.map.markers.TimeUnitType
import app.support.CommonUtils
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ViewTimePickerHmBinding as ContactsBinding
import util.ViewUtils
import java.text.SimpleDateFormat
import java.util.Calendar

@SuppressLint("ClickableViewAccessibility")
class TimePickerHM @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Built by hand from child views found after inflation, so a missing view fails construction
     * with a named error.
     */
    private val binding: ContactsBinding

    /**
     * Readable from outside but changed only by stepping. It starts at 0 and stays inside
     * valueRange after every step.
     */
    var value: Int = 0
        private set
    /**
     * Fixed at construction. It chooses the display path in setCurrentTime, the maximum width and
     * whether the H/M label shows.
     */
    private val mode = CheckInDurationMode.FromNow
    private var field: TimeUnitType = TimeUnitType.Hours
    private var valueRange = 0..1

    private val arrowSelectedColor = ContextCompat.getColor(context, R.color.time_picker_arrow_selected_color)
    private val timeSelectedColor = ContextCompat.getColor(context, R.color.time_picker_time_selected_color)
    private val timeDefaultColor = ContextCompat.getColor(context, R.color.time_picker_time_default_color)
    private val hmSelectedColor = ContextCompat.getColor(context, R.color.time_picker_hm_selected_color)
    private val hmDefaultColor = ContextCompat.getColor(context, R.color.time_picker_hm_default_color)

    /**
     * Set by an arrow's long-click listener and cleared on the next up or cancel, so that release
     * does not step a second time.
     */
    @JvmField internal var isHoursLongPressed = false
    @JvmField internal var isMinutesLongPressed = false
    /**
     * Its callbacks are cleared on every arrow release.
     */
    @JvmField internal val mainHandler = Handler(Looper.getMainLooper())

    private val resetHandler = Handler(Looper.getMainLooper())
    /**
     * Posted after each highlight so the view returns to its default colours.
     */
    private val resetRunnable = Runnable {
        updateSelectionState(true)
    }

    private val startTimeMillis: Long = -1L

    /**
     * Splitting its output on ':' gives hour, minute and AM/PM. For example, "03:45:PM" gives
     * ["03", "45", "PM"], which is why setCurrentTime requires three parts.
     */
    private val timeFormat = SimpleDateFormat("hh:mm:aa")

    /**
     * Starts from startTimeMillis and adds value as hours or as minutes, depending on the field.
     */
    private val actualNowTime: Calendar
        get() {
            val isHours = this.field == TimeUnitType.Hours
            val add = Calendar.getInstance().apply {
                timeInMillis = startTimeMillis
                CommonUtils.addHoursAndMinutes(
                    this,
                    if (isHours) value else 0,
                    if (isHours) 0 else value
                )
            }

            CommonUtils.formatWithTimeZone(add.time)

            return add
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_time_picker_hm, this)
        val arrowBottom = ViewBindings.findChildViewById<AppCompatImageView>(this, R.id.arrowBottom)
            ?: throw missingViewError(R.id.arrowBottom)
        val arrowTop = ViewBindings.findChildViewById<AppCompatImageView>(this, R.id.arrowTop)
            ?: throw missingViewError(R.id.arrowTop)
        val arrowsBg = ViewBindings.findChildViewById<View>(this, R.id.arrowsBg)
            ?: throw missingViewError(R.id.arrowsBg)
        val timeBgLay = ViewBindings.findChildViewById<View>(this, R.id.timeBgLay)
            ?: throw missingViewError(R.id.timeBgLay)
        val tvTime = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.tvTime)
            ?: throw missingViewError(R.id.tvTime)
        val tvTimeHM = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.tvTimeHM)
            ?: throw missingViewError(R.id.tvTimeHM)
        binding = ContactsBinding(this, arrowBottom, arrowTop, arrowsBg, timeBgLay, tvTime, tvTimeHM)

        val a = context.obtainStyledAttributes(attrs, R.styleable.TimePickerHM)

        // Reads the first attribute of the styleable as an index into TimeUnitType.values(). If
        // the attribute is absent, -1 selects Hours; a value of 1 selects the second constant.
        val fieldIdx = a.getInt(
            0,
            -1
        )
        field = if (fieldIdx >= 0) TimeUnitType.values()[fieldIdx] else TimeUnitType.Hours
        a.recycle()

        // Hours count 0..12 and any other field counts 0..60, both ends inclusive.
        valueRange = when {
            field == TimeUnitType.Hours -> 0..12
            mode == CheckInDurationMode.EndTime && field == TimeUnitType.Hours -> 0..12
            else -> 0..60
        }

        // A long press on the top arrow steps up once and sets the flag, so the following
        // ACTION_UP only clears it.
        arrowTop.setOnLongClickListener {
            isHoursLongPressed = true
            setCurrentTime(true)
            true
        }

        // Returning false passes the event on to the view's own handling, which is what detects
        // the long click.
        arrowTop.setOnTouchListener { _, event ->
            onHoursTouch(event)
            false
        }

        arrowBottom.setOnLongClickListener {
            isMinutesLongPressed = true
            setCurrentTime(false)
            true
        }

        arrowBottom.setOnTouchListener { _, event ->
            onMinutesTouch(event)
            false
        }

        (timeBgLay.layoutParams as ConstraintLayout.LayoutParams?)?.apply {
            // Caps the value box at 70 dp in FromNow mode and at 48 dp in EndTime mode.
            matchConstraintMaxWidth = ViewUtils.dpToPx(
                if (mode == CheckInDurationMode.EndTime) 48 else 70
            )
        }

        tvTimeHM.text = if (field == TimeUnitType.Hours) "H" else "M"
        tvTimeHM.isGone = mode == CheckInDurationMode.EndTime
        tvTime.text = value.toString()
    }

    private fun missingViewError(id: Int) =
        NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    // A release before the long press fires counts as a single step.
    internal fun onHoursTouch(event: MotionEvent) {
        // Only releases without a long press step here. Longer holds step through the long-click
        // listener instead.
        if (event.action == MotionEvent.ACTION_UP &&
            !isHoursLongPressed
        ) {
            isHoursLongPressed = false
            mainHandler.removeCallbacksAndMessages(null)
            setCurrentTime(true)
        } else if (event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_CANCEL
        ) {
            // After a long press, the release only clears the flag, because the long-click
            // listener has already stepped.
            if (isHoursLongPressed) {
                isHoursLongPressed = false
                mainHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * Mirrors onHoursTouch for the bottom arrow, which steps down.
     */
    internal fun onMinutesTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP &&
            !isMinutesLongPressed
        ) {
            isMinutesLongPressed = false
            mainHandler.removeCallbacksAndMessages(null)
            setCurrentTime(false)
        } else if (event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_CANCEL
        ) {
            if (isMinutesLongPressed) {
                isMinutesLongPressed = false
                mainHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * True adds one and false subtracts one. A step that leaves the range wraps: up from the last
     * value goes to the first, and down from the first goes to the last. For Hours (0..12), 12 up
     * gives 0 and 0 down gives 12. FromNow shows the number itself; the other mode shows the hour
     * or minute part of the shifted time.
     */
    fun setCurrentTime(isHoursUp: Boolean) {
        if (mode == CheckInDurationMode.FromNow) {
            if ((valueRange.first..valueRange.last).contains(
                    value + if (isHoursUp) 1 else -1
                )
            ) {
                if (isHoursUp) value++ else value--
            } else {
                if (isHoursUp) {
                    value = valueRange.first
                } else {
                    value = valueRange.last
                }
            }
            binding.tvTime?.text = value.toString()
        } else {
            if ((valueRange.first..valueRange.last).contains(value + if (isHoursUp) 1 else -1)) {
                if (isHoursUp) value++ else value--
            } else {
                if (isHoursUp) {
                    value = valueRange.first
                } else {
                    value = valueRange.last
                }
            }
            val isHoursSelected = field == TimeUnitType.Hours
            val actualCalendarTime = actualNowTime

            val actualFormattedTime = timeFormat.format(actualCalendarTime.time)
            val result = actualFormattedTime.split(":")

            // Returns before highlighting when the formatted time does not split into three parts.
            if (result.size < 3) return

            binding.tvTime.text = if (isHoursSelected) result[0] else result[1]

        }
        // Highlights the view and starts the 500 ms reset countdown.
        updateSelectionState(false)
    }


    /**
     * True restores the default background and colours; false applies the selected ones and
     * schedules the reset.
     */
    fun updateSelectionState(isDefault: Boolean) {
        binding.timeBgLay.setBackgroundResource(
            if (isDefault) R.drawable.bg_time_value_default
            else R.drawable.bg_time_value_selected
        )

        binding.tvTime.setTextColor(if (isDefault) timeDefaultColor else timeSelectedColor)
        binding.tvTimeHM.setTextColor(if (isDefault) hmDefaultColor else hmSelectedColor)

        if (isDefault) {
            (binding.arrowTop as AppCompatImageView).clearColorFilter()
            binding.arrowBottom.clearColorFilter()
        } else {
            (binding.arrowTop as AppCompatImageView).setColorFilter(arrowSelectedColor, PorterDuff.Mode.SRC_IN)
            binding.arrowBottom.setColorFilter(arrowSelectedColor, PorterDuff.Mode.SRC_IN)
        }

        // Fall back to the default look shortly after the last change.
        if (!isDefault) {
            // Removing pending callbacks before posting restarts the countdown. Rapid steps
            // therefore keep the highlight until 500 ms after the last one.
            resetHandler.removeCallbacks(resetRunnable)
            resetHandler.removeCallbacksAndMessages(null)
            resetHandler.postDelayed(resetRunnable, 500L)
        }
    }

    fun setListener(listener: Any) {
        // The listener is not stored.
    }
}
