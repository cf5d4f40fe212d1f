package app.events

import java.util.Calendar

/** A check-in's end time picked in CheckInTimePickerNew, with the start it counts from and the offset in hours and minutes. */
data class ExpirationDate(val calendar: Calendar, val startCalendar: Calendar, val hours: Int, val minutes: Int)
