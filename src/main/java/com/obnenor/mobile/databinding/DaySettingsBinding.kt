/*
 * Holds the views of one weekday's reporting row: a header with the day name and ivRotationIcon, a
 * switch to disable reporting, and start time, end time and interval rows with their value texts.
 */
package com.obnenor.mobile.databinding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.ui.views.SettingsSwitch

/** Binding of view_daily_reporting, built by DaySettingsView. */
class DaySettingsBinding(
    private val rootView: LinearLayout,
    val ivRotationIcon: AppCompatImageView,
    val layDailyReportingSettings: RelativeLayout,
    val layEndTime: RelativeLayout,
    val layHeader: RelativeLayout,
    val layRegularReportingInterval: RelativeLayout,
    val layStartTime: RelativeLayout,
    val switchDisableReport: SettingsSwitch,
    val tvDayOfWeek: AppCompatTextView,
    val tvReportingDailyEndTime: AppCompatTextView,
    val tvReportingDailyStartTime: AppCompatTextView,
    val tvReportingIntervalValue: AppCompatTextView
) : ViewBinding {
    /**
     * The root is a LinearLayout, and callers get that type directly from getRoot().
     */
    override fun getRoot(): LinearLayout = rootView
}
