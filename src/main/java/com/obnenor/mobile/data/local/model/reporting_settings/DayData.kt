/*
 * Holds one weekday's reporting window, interval and on/off flag; update copies every field except
 * the weekday from another DayData, and default builds an enabled all-day entry.
 */
package com.obnenor.mobile.data.local.model.reporting_settings

import com.obnenor.mobile.utils.DayOfWeek

data class DayData(
    val dayOfWeek: DayOfWeek,
    var startTime: StartEndTime,
    var endTime: StartEndTime,
    var reportingInterval: Int,
    var enabled: Boolean
) {

    fun update(new: DayData) {
        this.startTime = new.startTime
        this.endTime = new.endTime
        this.reportingInterval = new.reportingInterval
        this.enabled = new.enabled
    }

    companion object {
        /**
         * Start 00:00 and end 23:59 make the default window span the whole day at the given
         * frequency.
         */
        fun default(dayOfWeek: DayOfWeek, defaultFrequency: Int): DayData {
            return DayData(
                dayOfWeek,
                StartEndTime(0, 0, true),
                StartEndTime(23, 59, false),
                defaultFrequency,
                true
            )
        }
    }
}
