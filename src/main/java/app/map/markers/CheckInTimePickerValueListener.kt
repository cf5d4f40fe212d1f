/*
 * Turns changes on the hour, minute and AM/PM number pickers into the check-in picker's
 * hoursOffset and minutesOffset relative to startTime. The from-now pickers write an offset
 * directly. The end-time pickers build an absolute clock time from startTime, move it one day
 * ahead if it falls before the start, and convert the difference back into hours and minutes.
 * Every branch marks timeChanged first and then calls normalizeTime; all but the AM/PM branch also
 * call syncAmPm.
 */
package app.map.markers

import android.widget.NumberPicker
import app.support.formatShortTimestamp
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.CheckInTimePickerNew
import java.util.Calendar
import kotlin.math.roundToInt

class CheckInTimePickerValueListener(private val picker: CheckInTimePickerNew) : NumberPicker.OnValueChangeListener {

  override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
    this@CheckInTimePickerValueListener.picker.timeChanged = true

    // The NumberPicker parameter shadows the field, so picker.id is the changed NumberPicker,
    // while the qualified this@ form reaches the CheckInTimePickerNew.
    when (picker.id) {
      R.id.hourPickerFromNow -> {
        this@CheckInTimePickerValueListener.picker.hoursOffset = newVal
        this@CheckInTimePickerValueListener.picker.normalizeTime()
        this@CheckInTimePickerValueListener.picker.syncAmPm()
      }
      R.id.minutePickerFromNow -> {
        this@CheckInTimePickerValueListener.picker.minutesOffset = newVal
        this@CheckInTimePickerValueListener.picker.normalizeTime()
        this@CheckInTimePickerValueListener.picker.syncAmPm()
      }
      R.id.hourPickerEndTime -> {
        val startMillis = this@CheckInTimePickerValueListener.picker.startTime.timeInMillis
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(this@CheckInTimePickerValueListener.picker.startTime.timeInMillis)

        val minutes = this@CheckInTimePickerValueListener.picker.minutesOffset
        // Together with the xor below, this sets AM_PM back to the picker's value: value 0 gives 1
        // xor 1 = 0 (AM), and value 1 gives 0 xor 1 = 1 (PM).
        val initialHour = if (this@CheckInTimePickerValueListener.picker.binding.amPmPicker.value == 0) 1 else 0
        val startTimeMillis = this@CheckInTimePickerValueListener.picker.startTime.timeInMillis

        calendar.set(Calendar.AM_PM, initialHour xor 1)
        // Calendar.HOUR is the 12-hour field, and the minute field keeps the current end minute.
        calendar.set(Calendar.HOUR, newVal)
        // For example, a start minute of 50 plus a minutesOffset of 20 gives (50 + 20) % 60 = 10.
        calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) + minutes) % 60)

        // An end time before the start belongs to the next day
        if (calendar.timeInMillis < startTimeMillis) {
          calendar.add(Calendar.HOUR_OF_DAY, 24)
        }

        calendar.time.formatShortTimestamp()
        // For example, a start of 22:30 with PM, hour 1 and minutesOffset 0 becomes 13:30, which
        // is earlier and so moves to the next day; 900 minutes then gives hoursOffset 15 and
        // minutesOffset 0.
        val totalOffsetMinutes = (((calendar.timeInMillis - startMillis) / 1000f) / 60).roundToInt()
        this@CheckInTimePickerValueListener.picker.hoursOffset = totalOffsetMinutes / 60
        this@CheckInTimePickerValueListener.picker.minutesOffset = totalOffsetMinutes - (this@CheckInTimePickerValueListener.picker.hoursOffset * 60)

        this@CheckInTimePickerValueListener.picker.normalizeTime()
        this@CheckInTimePickerValueListener.picker.syncAmPm()
      }
      R.id.minutePickerEndTime -> {
        val startMillis = this@CheckInTimePickerValueListener.picker.startTime.timeInMillis
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(this@CheckInTimePickerValueListener.picker.startTime.timeInMillis)

        val currentHour = this@CheckInTimePickerValueListener.picker.hoursOffset
        val minute = this@CheckInTimePickerValueListener.picker.minutesOffset
        this@CheckInTimePickerValueListener.picker.binding.amPmPicker.value
        val startTimeMillis = this@CheckInTimePickerValueListener.picker.startTime.timeInMillis

        // Moves from the start by the current offset and then replaces the minute: start 10:40
        // with offset 1 h 30 m is 12:10, and newVal 5 makes it 12:05, which is 85 minutes, or 1 h
        // 25 m.
        calendar.add(Calendar.HOUR_OF_DAY, currentHour)
        calendar.time.formatShortTimestamp()
        calendar.add(Calendar.MINUTE, minute)
        calendar.time.formatShortTimestamp()
        calendar.set(Calendar.MINUTE, newVal)
        calendar.time.formatShortTimestamp()

        // Replacing the minute can land before the start, for example a start of 10:40 with no
        // offset and newVal 5, so such a time moves one day later.
        if (calendar.timeInMillis < startTimeMillis) {
          calendar.add(Calendar.HOUR_OF_DAY, 24)
        }

        calendar.time.formatShortTimestamp()
        val totalOffsetMinutes = (((calendar.timeInMillis - startMillis) / 1000f) / 60).roundToInt()
        this@CheckInTimePickerValueListener.picker.hoursOffset = totalOffsetMinutes / 60
        this@CheckInTimePickerValueListener.picker.minutesOffset = totalOffsetMinutes - (this@CheckInTimePickerValueListener.picker.hoursOffset * 60)

        this@CheckInTimePickerValueListener.picker.normalizeTime()
        this@CheckInTimePickerValueListener.picker.syncAmPm()
      }
      R.id.amPmPicker -> {
        // Value 1 subtracts 12 hours and 0 adds them; an offset of 14 with newVal 0 becomes 26,
        // which the check below turns into 2. A negative result is not adjusted here.
        if (newVal == 1) {
          this@CheckInTimePickerValueListener.picker.hoursOffset -= 12
        } else {
          this@CheckInTimePickerValueListener.picker.hoursOffset += 12
        }

        val currentHour = this@CheckInTimePickerValueListener.picker.hoursOffset
        if (currentHour > 24) {
          this@CheckInTimePickerValueListener.picker.hoursOffset = currentHour - 24
        }

        this@CheckInTimePickerValueListener.picker.normalizeTime()
      }
    }
  }
}
