/*
 * Plain JUnit tests, without Robolectric, of ReportingSettings.shouldHandleLocation across
 * monitoring types and reporting states. The settings() helper builds a default object for the
 * given state and then sets its monitoring type, so each case differs only in those two values.
 */
package com.obnenor.mobile

import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings.CurrentReportingState
import com.obnenor.mobile.utils.LocationMonitoringType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** Which monitoring periods let the tracking service report a location. */
class ReportingRulesTest {
    /**
     * Each call builds a fresh object, so a change made in one assertion never carries into the
     * next.
     */
    private fun settings(type: LocationMonitoringType, state: CurrentReportingState) =
        ReportingSettings.default(15, state).apply { locationMonitoringType = type }

    @Test
    fun privacyReportsOnlyDuringSosOrCheckIn() {
        assertTrue(settings(LocationMonitoringType.Regular, CurrentReportingState.Normal).shouldHandleLocation())
        assertFalse(settings(LocationMonitoringType.Privacy, CurrentReportingState.Normal).shouldHandleLocation())
        assertTrue(settings(LocationMonitoringType.Privacy, CurrentReportingState.SOSOnly).shouldHandleLocation())
        assertTrue(settings(LocationMonitoringType.Privacy, CurrentReportingState.CheckInOnly).shouldHandleLocation())
    }

    @Test
    fun scheduledReportsOutsideSosOnlyInsideTodaysWindow() {
        val scheduled = settings(LocationMonitoringType.Scheduled, CurrentReportingState.Normal)
        assertTrue(scheduled.shouldHandleLocation())
        // Today's day is taken from Calendar, so the test holds on whichever day it runs;
        // disabling that day makes the scheduled settings stop reporting.
        scheduled.scheduledSettings.getDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))!!.enabled = false
        assertFalse(scheduled.shouldHandleLocation())
        // After enableSOS(false), the disabled day no longer stops the report.
        scheduled.enableSOS(false)
        assertTrue(scheduled.shouldHandleLocation())
    }
}
