/*
 * Lets the user pick a check-in duration either as an hours-and-minutes offset from now or as a
 * clock end time with hour, minute and AM/PM wheels, and turns the choice into an ExpirationDate.
 * The choice lives in hoursOffset and minutesOffset, measured against startTime, which is taken
 * when the view is built. updatePickers writes that state into whichever set of wheels the mode
 * shows, while syncAmPm and normalizeTime correct the AM/PM wheel and the offsets from it. Reading
 * expirationDate in end-time mode rebases the offsets onto the current time, and the mode and
 * offsets survive recreation through a saved Bundle.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import app.events.ExpirationDate
import app.map.markers.CheckInDurationMode
import app.map.markers.CheckInModeListener
import app.map.markers.CheckInTimeCallback
import app.map.markers.CheckInTimePickerValueListener

import app.support.addHoursAndMinutes
import app.support.clearSeconds
import app.support.formatShortTimestamp



import com.obnenor.mobile.R

import util.setVisibleIf

import com.obnenor.mobile.databinding.CheckInTimePickerBinding

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android uses when it
 * inflates this view from XML.
 */
class CheckInTimePickerNew @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Built by hand from the children looked up in init, so it is only usable after the layout has
     * been inflated.
     */
    internal val binding: CheckInTimePickerBinding

    /**
     * One listener instance serves all five wheels, and the code detaches it from the AM/PM wheel
     * while setting that wheel itself.
     */
    private val valueChangeListener: CheckInTimePickerValueListener
    /**
     * Set to FromNow in init, and replaced from a saved ordinal in onRestoreInstanceState.
     */
    internal lateinit var timePickerMode: CheckInDurationMode

    /**
     * Reference point captured at construction; end-time offsets are counted from it, and reading
     * expirationDate moves it forward.
     */
    val startTime: Calendar
    /**
     * The pattern yields three colon-separated parts (12-hour hour, minute, AM/PM marker), and
     * updatePickers and syncAmPm index into that split.
     */
    val timeFormat: SimpleDateFormat
    var hoursOffset = 0
    /**
     * With these defaults a new picker starts at 0 hours 30 minutes.
     */
    var minutesOffset = 30
    /**
     * Nothing in this class sets it; it is only carried through save and restore.
     */
    var timeChanged = false
    var listener: CheckInTimeCallback? = null

    init {
        // Inflating with this view as the parent puts the layout's children directly under it,
        // which is where requireChild searches.
        LayoutInflater.from(context).inflate(R.layout.view_time_picker_new, this)

        // Looks up a required child view, failing with the resource name of the missing id
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        // Every id listed here must exist in the layout, even the barriers and headers that are
        // only checked and not kept.
        val amPmPicker = requireChild<NumberPicker>(R.id.amPmPicker)
        requireChild<Barrier>(R.id.bottomBarrier)
        requireChild<AppCompatRadioButton>(R.id.endTime)
        val endTimeLay = requireChild<ConstraintLayout>(R.id.endTimeLay)
        requireChild<AppCompatRadioButton>(R.id.fromNow)
        val fromNowLay = requireChild<ConstraintLayout>(R.id.fromNowLay)
        val hourPickerEndTime = requireChild<NumberPicker>(R.id.hourPickerEndTime)
        val hourPickerFromNow = requireChild<NumberPicker>(R.id.hourPickerFromNow)
        requireChild<Barrier>(R.id.leftBarrier)
        val minutePickerEndTime = requireChild<NumberPicker>(R.id.minutePickerEndTime)
        val minutePickerFromNow = requireChild<NumberPicker>(R.id.minutePickerFromNow)
        requireChild<Barrier>(R.id.rightBarrier)
        val toggleTimePeriod = requireChild<RadioGroup>(R.id.toggleTimePeriod)
        requireChild<AppCompatTextView>(R.id.tvMinutesHeader)
        requireChild<AppCompatTextView>(R.id.tvMinutesHeaderEndTimeVisible)
        requireChild<AppCompatTextView>(R.id.tvMinutesHeaderVisible)
        requireChild<AppCompatTextView>(R.id.tvTimeRangeDescription)
        binding = CheckInTimePickerBinding(
            this, amPmPicker, endTimeLay, fromNowLay, hourPickerEndTime,
            hourPickerFromNow, minutePickerEndTime, minutePickerFromNow, toggleTimePeriod
        )

        timePickerMode = CheckInDurationMode.FromNow
        startTime = Calendar.getInstance()
        timeFormat = SimpleDateFormat("hh:mm:aa")
        valueChangeListener = CheckInTimePickerValueListener(this)

        // The from-now wheels hold a 0..23 hour offset, while the end-time hour wheel runs 1..12
        // to match the "hh" format; AM/PM index 0 is AM and 1 is PM.
        with(binding) {
            hourPickerFromNow.minValue = 0
            hourPickerFromNow.maxValue = 23
            minutePickerFromNow.minValue = 0
            minutePickerFromNow.maxValue = 59
            hourPickerEndTime.minValue = 1
            hourPickerEndTime.maxValue = 12
            minutePickerEndTime.minValue = 0
            minutePickerEndTime.maxValue = 59
            amPmPicker.minValue = 0
            amPmPicker.maxValue = 1
            amPmPicker.displayedValues =
                arrayOf(context.getString(R.string.AM), context.getString(R.string.PM))
            // With wrapping off the two-entry AM/PM wheel cannot roll from PM back round to AM.
            amPmPicker.wrapSelectorWheel = false
            // Runs before any value listener is attached, so filling in the initial values reports
            // nothing.
            updatePickers()

            toggleTimePeriod.setOnCheckedChangeListener(
                CheckInModeListener(
                    this@CheckInTimePickerNew
                )
            )
            hourPickerFromNow.setOnValueChangedListener(valueChangeListener)
            minutePickerFromNow.setOnValueChangedListener(valueChangeListener)
            hourPickerEndTime.setOnValueChangedListener(valueChangeListener)
            minutePickerEndTime.setOnValueChangedListener(valueChangeListener)
            amPmPicker.setOnValueChangedListener(valueChangeListener)
        }
    }

    /**
     * Counts from startTime rather than the current time, so startTime 10:00 with offsets 2 h 30
     * min gives 12:30.
     */
    private fun getActualNowTime(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTime.timeInMillis
        addHoursAndMinutes(calendar, hoursOffset, minutesOffset)
        val date = calendar.time
        formatShortTimestamp(date)
        return calendar
    }

    /**
     * Adjusts selected time so, that it falls into 0..24 hours range
     */
    fun normalizeTime() {
        // The end is measured from the current time but compared with startTime. A -2 hour offset
        // gives a diff of -120 minutes, so hoursOffset becomes 22, and a 25 hour offset exceeds
        // 1440 minutes and drops to 1. An offset of 24 h 0 min is not reduced, and the next check
        // turns it into 23 h 59 min, which the 0..23 hour wheel can show.
        val endTime = Calendar.getInstance()
        addHoursAndMinutes(endTime, hoursOffset, minutesOffset)
        clearSeconds(endTime)
        clearSeconds(startTime)
        val diff = endTime.timeInMillis - startTime.timeInMillis
        clearSeconds(startTime)
        val date1 = startTime.time
        formatShortTimestamp(date1)
        val date2 = endTime.time
        formatShortTimestamp(date2)
        if (diff < 0)
            hoursOffset += 24
        else if (TimeUnit.MILLISECONDS.toMinutes(diff) > 24 * 60)
            hoursOffset -= 24
        if (hoursOffset == 24 && minutesOffset == 0) {
            hoursOffset = 23
            minutesOffset = 59
        }

        // Update times once again
        val updatedEndTime = Calendar.getInstance()
        addHoursAndMinutes(updatedEndTime, hoursOffset, minutesOffset)
        clearSeconds(updatedEndTime)
        val date = updatedEndTime.time
        formatShortTimestamp(date)
    }

    fun updatePickers() {
        with(binding) {
            setVisibleIf(
                fromNowLay,
                timePickerMode == CheckInDurationMode.FromNow
            )
            setVisibleIf(
                endTimeLay,
                timePickerMode == CheckInDurationMode.EndTime
            )
            // Detached so the AM/PM value set below is not reported to valueChangeListener; it is
            // reattached at the end.
            amPmPicker.setOnValueChangedListener(null)

            if (timePickerMode == CheckInDurationMode.EndTime) {
                // The half of the day comes from the current time plus the offsets, so an end of
                // 13:10 has HOUR_OF_DAY 13 and selects 1 (PM).
                val localStartDate = Calendar.getInstance()
                clearSeconds(localStartDate)
                addHoursAndMinutes(localStartDate, hoursOffset, minutesOffset)
                if (localStartDate.get(Calendar.HOUR_OF_DAY) >= 12)
                    amPmPicker.value = 1
                else
                    amPmPicker.value = 0
            }
            if (timePickerMode == CheckInDurationMode.FromNow) {
                hourPickerFromNow.value = hoursOffset
                minutePickerFromNow.value = minutesOffset
            } else {
                // An end of 14:05 formats as "02:05:" plus the PM marker, which sets hour 2 and
                // minute 5; "hh" gives 12 for noon and midnight, which is inside the 1..12 range.
                val actualNowTime = timeFormat.format(getActualNowTime().time)
                val splitTime = actualNowTime.split(":")
                if (splitTime.size < 3)
                    return

                val hours = splitTime[0].toInt() // hh
                hourPickerEndTime.value = hours

                val minutes = splitTime[1].toInt() // mm
                minutePickerEndTime.value = minutes
            }
            amPmPicker.setOnValueChangedListener(valueChangeListener)
        }
    }

    /**
     * Compares the AM/PM marker for now plus the offsets with the wheel and does nothing when they
     * agree. Otherwise the xor maps an "am" marker to 1 xor 1 = 0 and a "pm" marker to 0 xor 1 =
     * 1, and matching is a case-insensitive substring test.
     */
    fun syncAmPm() {
        val localStartTime = Calendar.getInstance()
        addHoursAndMinutes(localStartTime, hoursOffset, minutesOffset)
        clearSeconds(localStartTime)
        val formattedTime = timeFormat.format(localStartTime.time)
        val splitTime = formattedTime.split(":")
        if (splitTime.size < 3)
            return

        val amPm = splitTime[2]
        if (amPm.contains("am", ignoreCase = true)
            && binding.amPmPicker.value == 0
        )
            return

        if (amPm.contains("pm", ignoreCase = true)
            && binding.amPmPicker.value == 1
        )
            return

        val newAmPmValue = if (amPm.contains("am", ignoreCase = true)) 1 else 0
        // The listener is removed so this correction is not reported back to valueChangeListener.
        binding.amPmPicker.setOnValueChangedListener(null)
        binding.amPmPicker.value = newAmPmValue.xor(1)
        binding.amPmPicker.setOnValueChangedListener(valueChangeListener)
    }


    /**
     * In from-now mode the end is now plus the offsets. In end-time mode the offsets are first
     * reduced by the whole minutes elapsed since startTime, so the chosen clock time stays the
     * same. This getter writes hoursOffset and minutesOffset, and moves startTime forward by the
     * elapsed minutes.
     */
    val expirationDate: ExpirationDate
        get() {
            // From-now mode leaves every field unchanged and uses the current minute as the start.
            if (timePickerMode == CheckInDurationMode.FromNow) {
                val startCalendar = Calendar.getInstance()
                clearSeconds(startCalendar)
                val endTime = Calendar.getInstance()
                addHoursAndMinutes(endTime, hoursOffset, minutesOffset)
                val date1 = endTime.time
                formatShortTimestamp(date1)
                val date2 = startCalendar.time
                formatShortTimestamp(date2)
                return ExpirationDate(endTime, startCalendar, hoursOffset, minutesOffset)
            }

            val nowTime = Calendar.getInstance()
            val localStartNowTime = Calendar.getInstance()
            localStartNowTime.timeInMillis = nowTime.timeInMillis
            clearSeconds(localStartNowTime)
            val localEndTime = Calendar.getInstance()
            localEndTime.timeInMillis = startTime.timeInMillis
            clearSeconds(localEndTime)

            // Whole minutes elapsed since startTime, rounded to the nearest minute.
            val diff =
                (localStartNowTime.timeInMillis - localEndTime.timeInMillis).toFloat()
            val diffMinutes = (diff / 1000 / 60).roundToInt()
            // Less than a minute, or a negative gap, skips rebasing, so the offsets are applied to
            // the current time unchanged.
            if (diffMinutes < 1) {
                val dateForReturn = Calendar.getInstance()
                addHoursAndMinutes(dateForReturn, hoursOffset, minutesOffset)
                val date1 = dateForReturn.time
                formatShortTimestamp(date1)
                val date2 = nowTime.time
                formatShortTimestamp(date2)
                val date3 = dateForReturn.time
                formatShortTimestamp(date3)
                val date4 = nowTime.time
                formatShortTimestamp(date4)

                return ExpirationDate(dateForReturn, nowTime, hoursOffset, minutesOffset)
            }

            val date = startTime.time
            formatShortTimestamp(date)
            // startTime 10:00, offsets 2 h 30 min, now 10:45: diffMinutes 45 gives 150 - 45 = 105,
            // so offsets become 1 h 45 min and the end is 10:45 + 1:45 = 12:30. A negative total
            // splits with truncation, so -10 gives 0 h and -10 min.
            val newOffsetMinutes = hoursOffset * 60 + minutesOffset - diffMinutes
            hoursOffset = newOffsetMinutes / 60
            minutesOffset = newOffsetMinutes % 60
            // Moving startTime by the minutes just subtracted means a later read subtracts only
            // the time that has passed since this one.
            startTime.add(Calendar.MINUTE, diffMinutes)

            val dateForReturn = Calendar.getInstance()
            addHoursAndMinutes(dateForReturn, hoursOffset, minutesOffset)
            val date1 = dateForReturn.time
            formatShortTimestamp(date1)
            val date2 = nowTime.time
            formatShortTimestamp(date2)
            val date3 = dateForReturn.time
            formatShortTimestamp(date3)
            val date4 = nowTime.time
            formatShortTimestamp(date4)

            return ExpirationDate(dateForReturn, nowTime, hoursOffset, minutesOffset)
        }

    /**
     * Reads the keys written by onSaveInstanceState. A missing mode key reads as ordinal 0, and
     * missing offsets read as 0, not the 30-minute field default.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        when (parcelable) {
            is Bundle -> {
                val bundle = parcelable
                val superState = bundle.getParcelable<Parcelable>("SuperState")
                superState?.let { super.onRestoreInstanceState(it) }
                timeChanged = bundle.getBoolean("TIME_CHANGED", false)
                val modeOrdinal = bundle.getInt("TimePickerMode")
                timePickerMode =
                    if (modeOrdinal >= 0) CheckInDurationMode.values()[modeOrdinal] else timePickerMode
                hoursOffset = bundle.getInt("HoursOffset", 0)
                minutesOffset = bundle.getInt("MinutesOffset", 0)
                // Redraws the wheels from the restored mode and offsets.
                updatePickers()
            }
            else -> {
                super.onRestoreInstanceState(parcelable)
            }
        }
    }

    /**
     * Wraps the parent state together with the mode ordinal, both offsets and timeChanged.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("SuperState", super.onSaveInstanceState())
        bundle.putInt("TimePickerMode", timePickerMode.ordinal)
        bundle.putInt("HoursOffset", hoursOffset)
        bundle.putInt("MinutesOffset", minutesOffset)
        bundle.putBoolean("TIME_CHANGED", timeChanged)
        return bundle
    }

    /**
     * Only checks a radio button; timePickerMode itself is not assigned here, so any change to it
     * has to come from the listener set on toggleTimePeriod in init.
     */
    fun setTimePickerMode(timePickerMode: CheckInDurationMode) {
        binding.toggleTimePeriod.check(
            if (timePickerMode == CheckInDurationMode.FromNow)
                R.id.fromNow
            else
                R.id.endTime
        )
    }
}
