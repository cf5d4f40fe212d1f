/*
 * Holds two sets of check-in time pickers: hour and minute pickers for a span from now, hour,
 * minute and AM/PM pickers for an end time, and a RadioGroup toggle beside them.
 */
package com.obnenor.mobile.databinding

import android.widget.NumberPicker
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of view_time_picker_new, merged into CheckInTimePickerNew, which builds it. */
class CheckInTimePickerBinding(
    private val rootView: ConstraintLayout,
    val amPmPicker: NumberPicker,
    val endTimeLay: ConstraintLayout,
    val fromNowLay: ConstraintLayout,
    val hourPickerEndTime: NumberPicker,
    val hourPickerFromNow: NumberPicker,
    val minutePickerEndTime: NumberPicker,
    val minutePickerFromNow: NumberPicker,
    val toggleTimePeriod: RadioGroup
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
