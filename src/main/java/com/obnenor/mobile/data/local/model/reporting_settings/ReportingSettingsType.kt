package com.obnenor.mobile.data.local.model.reporting_settings

import com.obnenor.mobile.utils.DayOfWeek
import com.obnenor.mobile.utils.LocationMonitoringType
import java.util.Calendar

/**
 * Each subclass fixes its LocationMonitoringType, so callers can branch on either the subclass or
 * the type.
 */
sealed class ReportingSettingsType(val type: LocationMonitoringType) {

    /**
     * Sealed subclass of [LocationMonitoringType.Regular] which holds the [reportingInterval] in minutes for this days schedule.
     */
    data class RegularReporting(var reportingInterval : Int) : ReportingSettingsType(LocationMonitoringType.Regular) {

        companion object {
            fun default(monitoringInterval: Int) = RegularReporting(monitoringInterval)
        }
    }

    /**
     * Sealed subclass of [LocationMonitoringType.Privacy]
     */
    class SOSOnlyReporting : ReportingSettingsType(LocationMonitoringType.Privacy) {

        companion object {
            fun default() = SOSOnlyReporting()
        }
    }// end of SOSOnlyReporting

    /**
     * Sealed subclass of [LocationMonitoringType.Scheduled]
     */
    data class ScheduledReporting(val dayData: ArrayList<DayData>) : ReportingSettingsType(LocationMonitoringType.Scheduled) {
        companion object {

            private const val TOTAL_DAYS_IN_WEEK = 7

            /**
             * Builds one entry per DayOfWeek value in enum order; that list order is what
             * getNextEnabledDay walks.
             */
            fun default(defaultMonitoringInterval: Int): ScheduledReporting {
                val defaultWeekData = ArrayList<DayData>()

                for(dayOfWeek in DayOfWeek.values()) {
                    defaultWeekData.add(DayData.default(dayOfWeek, defaultMonitoringInterval))
                }

                return ScheduledReporting(defaultWeekData)
            }
        }

        /**
         * Matches a Calendar.DAY_OF_WEEK value against calendarDay and returns the first match, or
         * null when no entry has that day.
         */
        fun getDayOfWeek(dayOfWeek: Int): DayData? {
            return dayData.firstOrNull { dayData ->
                dayData.dayOfWeek.calendarDay == dayOfWeek
            }
        }

        fun monday(): DayData? = dayData.firstOrNull { dayData -> dayData.dayOfWeek == DayOfWeek.Monday }
        fun tuesday(): DayData? = dayData.firstOrNull { dayData -> dayData.dayOfWeek == DayOfWeek.Tuesday }
        fun wednesday(): DayData? = dayData.firstOrNull { dayData -> dayData.dayOfWeek == DayOfWeek.Wednesday }
        fun thursday(): DayData? = dayData.firstOrNull { dayData -> dayData.dayOfWeek == DayOfWeek.Thursday }
        fun friday(): DayData? = dayData.firstOrNull { dayData -> dayData.dayOfWeek == DayOfWeek.Friday }
        fun saturday(): DayData? = dayData.firstOrNull { dayData -> dayData.dayOfWeek == DayOfWeek.Saturday }
        fun sunday(): DayData? = dayData.firstOrNull { dayData -> dayData.dayOfWeek == DayOfWeek.Sunday }

        /**
         * The enabled flag is not consulted, so a disabled day still yields its own interval; only
         * a missing entry falls back to defaultInterval.
         */
        fun getReportingInterval(dayOfWeek: Int, defaultInterval: Int): Int {
            return when (val day = getDayOfWeek(dayOfWeek)) {
                is DayData -> day.reportingInterval
                else -> defaultInterval
            }
        }

        /**
         * An empty dayData list also counts as all disabled.
         */
        fun isAllDaysDisabled() : Boolean {
            return dayData.none { it.enabled }
        }

        /**
         * Check if the current hour and minute is the [DayData]'s [DayData.startTime]
         * in the scheduled for a particular day.
         */
        fun isStartOfScheduledDay(calendar : Calendar) : Boolean {

            // Calendar.DAY_OF_WEEK numbering is what getDayOfWeek expects.
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

            when(val day = getDayOfWeek(dayOfWeek)) {
                is DayData -> {
                    // Minutes since midnight, e.g. 8:30 gives 510.
                    val startTime = (day.startTime.hourOfDay * 60) + day.startTime.minute

                    val currentTime =
                        (calendar.get(Calendar.HOUR_OF_DAY) * 60) +
                                (calendar.get(Calendar.MINUTE))

                    // Exact minute equality, so this is true only during that one minute; the
                    // day's enabled flag is not checked.
                    return startTime == currentTime
                } else -> return false
            }
        }

        /**
         * Difference in days
         * When checking the difference between two days, the normal order days of the week are compared.
         */
        fun getDaysBetween(first: DayData?, second: DayData?): Int {

            // Either day missing yields -1 rather than a distance.
            if (first == null) return -1
            if (second == null) return -1

            when {
                // Same days, so there is 0 days in between, but a difference of 7 days for the next occurrence of these days.
                (first.dayOfWeek.calendarDay == second.dayOfWeek.calendarDay && first.dayOfWeek.normalOrderDay == second.dayOfWeek.normalOrderDay) -> return 7
            }

            // The given today is before the day in question.
            // e.g. Wednesday and Friday.
            // The difference between these is 2.
            if (first.dayOfWeek.normalOrderDay < second.dayOfWeek.normalOrderDay) {
                // e.g. normalOrderDay 2 and 5 give 3.
                return second.dayOfWeek.normalOrderDay - first.dayOfWeek.normalOrderDay
            }
            // The given day is after the day in question.
            else {
                // Days from the given day to the end of the week.
                val toEndOfWeek = TOTAL_DAYS_IN_WEEK - first.dayOfWeek.normalOrderDay

                // Return the distance between the given day and the end of the week, and adds on the day in question
                return toEndOfWeek + second.dayOfWeek.normalOrderDay
            }
        }

        /**
         * This method returns the next enabled day. If no days are enabled, returns null. Starts at [todayInt] and
         * looks forward for an enabled day. If not enabled, looks for a day before this one.
         *
         * If that fails, it searches for the day itself.
         */
        fun getNextEnabledDay(todayInt : Int) : DayData? {

            // Scheduled days are off, don't bother looking...
            if(isAllDaysDisabled()) {
                // This covers an empty list too, so the searches below always have at least one
                // enabled day.
                return null
            }

            // Get today Id.
            val today = getDayOfWeek(todayInt) ?: return null

            // We have an index of the current day.
            val indexOfToday = dayData.indexOf(today)

            // Day is not included in dayData list, there must be a problem...
            if(indexOfToday == -1) {
                // Search order follows dayData list order, not calendar distance: later entries
                // first, then earlier entries from the list start, then today itself.
                return null
            }

            // Looks forward first
            dayData.forEachIndexed { index, day ->
                // ... for each day among 'with' index...
                if(index > indexOfToday) {
                    // ...if it is enabled
                    if(day.enabled) {
                        // Select this day
                        return day
                    }
                }
            }

            // None found ahead? Look for a prior day
            dayData.forEachIndexed { index, day ->
                // ... for each day among 'with' index...
                if(index < indexOfToday) {
                    // ...if it is enabled
                    if(day.enabled) {
                        // Select this day
                        return day
                    }
                }
            }

            // None found behind? Look for a day as part of the original request
            dayData.forEachIndexed { index, day ->
                // ... for each day among 'with' index...
                if(index == indexOfToday) {
                    // ...if it is enabled
                    if(day.enabled) {
                        // Select this day
                        return day
                    }
                }
            }

            return null
        }

    }// end of ScheduledReporting
}
