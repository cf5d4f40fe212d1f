// Calendar and time-text helpers of the check-in and reporting views.
package app.support

import android.widget.TextView
import com.obnenor.mobile.data.local.model.reporting_settings.StartEndTime
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun addHoursAndMinutes(calendar: Calendar, hours: Int, minutes: Int) {
    calendar.add(Calendar.HOUR_OF_DAY, hours)
    calendar.add(Calendar.MINUTE, minutes)
}

fun clearSeconds(calendar: Calendar) {
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
}

/** Date and time of [date] in the device's zone, e.g. "5/1/24, 3:05 PM". */
fun formatShortTimestamp(date: Date): String = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date)

@JvmName("formatShortTimestampOf")
fun Date.formatShortTimestamp(): String = formatShortTimestamp(this)

/** Shows [time] as the device's short time, e.g. "9:05 AM" or "09:05". */
fun TextView.setTimeText(time: StartEndTime) {
    val calendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, time.hourOfDay); set(Calendar.MINUTE, time.minute) }
    text = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(calendar.time)
}
