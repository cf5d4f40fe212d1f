/*
 * Holds an hour and minute, flagged as a start or end time.
 */
package com.obnenor.mobile.data.local.model.reporting_settings

data class StartEndTime(
    var hourOfDay: Int,
    var minute: Int,
    val isStartTime: Boolean
) {
    /**
     * Neither part is zero-padded, so 9:05 gives "9.5".
     */
    fun getTimeString() = "$hourOfDay.$minute"
}
