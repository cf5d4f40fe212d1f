package app.support

import androidx.core.os.bundleOf
import app.ui.dialogs.SimpleAlertDialog
import android.os.Bundle
import app.ui.dialogs.TimePickerDialogFragment
import app.ui.interval.ReportingIntervalDialog
import com.google.gson.Gson
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Shared helpers of the app's screens and services. */
object CommonUtils {
    /** The app's alert dialog with the given texts; [footerText] follows the description. */
    fun createDialogFragment(
        titleText: Int? = null, descriptionText: String? = null, descriptionRes: Int? = null, footerText: String? = null,
        closeButtonText: Int? = null, leftButtonText: Int? = null, imageRes: Int? = null, forceConnectionMonitor: Boolean = false
    ) = SimpleAlertDialog().apply {
        arguments = bundleOf(
            SimpleAlertDialog.TITLE_ID to (titleText ?: 0), SimpleAlertDialog.DESCRIPTION_ID to (descriptionRes ?: 0),
            SimpleAlertDialog.DESCRIPTION_TEXT to listOfNotNull(descriptionText, footerText).joinToString("\n").ifEmpty { null },
            SimpleAlertDialog.RIGHT_BUTTON_ID to (closeButtonText ?: 0), SimpleAlertDialog.LEFT_BUTTON_ID to (leftButtonText ?: 0), SimpleAlertDialog.DIALOG_IMAGE to (imageRes ?: 0)
        )
    }

    /** The zone named by [timeZoneId], or the device's zone when it is blank. */
    fun getTimeZoneOrDefault(timeZoneId: String?): TimeZone =
        if (timeZoneId.isNullOrBlank()) TimeZone.getDefault() else TimeZone.getTimeZone(timeZoneId)

    /** Clears the seconds and milliseconds of [calendar], so it points at the start of its minute. */
    fun clearSeconds(calendar: Calendar) {
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /** Moves [calendar] to 00:00:00.000 of its day in the zone [timeZoneId]. */
    fun setStartOfDay(calendar: Calendar, timeZoneId: String?) = setTimeOfDay(calendar, timeZoneId, 0, 0, 0, 0)

    /** Moves [calendar] to 23:59:59.999 of its day in the zone [timeZoneId]. */
    fun setEndOfDay(calendar: Calendar, timeZoneId: String?) = setTimeOfDay(calendar, timeZoneId, 23, 59, 59, 999)

    private fun setTimeOfDay(calendar: Calendar, timeZoneId: String?, hour: Int, minute: Int, second: Int, millis: Int) {
        // The day is read before the zone changes, so it stays the calendar's day.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        calendar.timeZone = getTimeZoneOrDefault(timeZoneId)
        calendar.set(year, month, day, hour, minute, second)
        calendar.set(Calendar.MILLISECOND, millis)
    }

    /** ISO 8601 time of [date] in the zone [timeZoneId] with its offset, e.g. 2024-05-01T00:00:00.000-07:00. */
    fun formatIsoWithZone(date: Date, timeZoneId: String?): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).apply { timeZone = getTimeZoneOrDefault(timeZoneId) }.format(date)

    /** ISO 8601 time of [date] in UTC, e.g. 2024-05-01T07:00:00.000Z: the reports' sendTime and gpsTime. */
    fun formatIsoTimestamp(date: Date): String = formatIsoWithZone(date, "UTC")

    fun addHoursAndMinutes(calendar: Calendar, hours: Int, minutes: Int) = app.support.addHoursAndMinutes(calendar, hours, minutes)

    /** Date and time of [date] in the device's zone, as the views log it. */
    fun formatWithTimeZone(date: Date): String = formatShortTimestamp(date)

    /** The start (or end) time picker of [dayData]'s day. */
    fun createDayDataDialog(dayData: DayData, isStartTime: Boolean) = TimePickerDialogFragment().apply {
        arguments = Bundle().apply { putBoolean("IsStartTime", isStartTime); putString("DayData", Gson().toJson(dayData)) }
    }

    /** The reporting interval picker offering [intervals] (minutes). */
    fun createIntervalsDialog(intervals: List<Int>) = ReportingIntervalDialog().apply {
        arguments = Bundle().apply { putString("AvailableReportingIntervals", Gson().toJson(intervals)) }
    }

    /** Up to two capital initials of [name], e.g. "John Smith" gives "JS". */
    fun getInitials(name: String): String =
        name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.first().uppercase() }

    /** The location record a map marker carries as its tag, or null. */
    fun getLocationRecord(marker: com.google.android.gms.maps.model.Marker): com.obnenor.mobile.data.local.db.LocationHistoryRecord? =
        marker.tag as? com.obnenor.mobile.data.local.db.LocationHistoryRecord

    /** Shows or hides the map's transit lines and stations through a map style. */
    fun setTransitEnabled(map: com.google.android.gms.maps.GoogleMap, context: android.content.Context, enabled: Boolean) =
        map.setMapStyle(com.google.android.gms.maps.model.MapStyleOptions(
            "[{\"featureType\":\"transit\",\"stylers\":[{\"visibility\":\"${if (enabled) "on" else "off"}\"}]}]"))
}
