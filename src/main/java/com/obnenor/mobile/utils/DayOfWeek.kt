/*
 * Maps each weekday to a label resource, its java.util.Calendar constant and a Monday-first index
 * from 0 to 6.
 */
package com.obnenor.mobile.utils

import androidx.annotation.Keep
import com.obnenor.mobile.R
import java.util.Calendar

@Keep
enum class DayOfWeek (
    val resId: Int,
    val calendarDay: Int,
    val normalOrderDay: Int
){
    Monday(R.string.monday, Calendar.MONDAY, 0), // 2
    Tuesday(R.string.tuesday, Calendar.TUESDAY, 1), // 3
    Wednesday(R.string.wednesday, Calendar.WEDNESDAY, 2), // 4
    Thursday(R.string.thursday, Calendar.THURSDAY, 3), // 5
    Friday(R.string.friday, Calendar.FRIDAY, 4), // 6
    Saturday(R.string.saturday, Calendar.SATURDAY, 5), // 7
    /**
     * Sorting by normalOrderDay puts Sunday last, although its Calendar constant is the lowest.
     */
    Sunday(R.string.sunday, Calendar.SUNDAY, 6) // 1
}
