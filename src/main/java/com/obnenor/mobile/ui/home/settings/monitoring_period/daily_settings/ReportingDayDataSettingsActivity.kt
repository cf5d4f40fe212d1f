/*
 * Edits a weekly reporting schedule, one row per weekday from Monday to Sunday. Every row reports
 * edits back through this activity as DaySettingsListener, and each edit is forwarded to the view
 * model's updateDayData. The view model's reportingSettings LiveData flows back through
 * onSettingsUpdated. Each DayData is bound to the row at index dayOfWeek.normalOrderDay, so that
 * value must lie in 0..6 (0 is Monday, 6 is Sunday). A null settings object, schedule or day list
 * binds nothing.
 */
package com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings

import android.animation.LayoutTransition
import android.view.View
import app.dialog.BaseActivity
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ActivityReportingDayDataSettingsBinding
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import com.obnenor.mobile.ui.views.DaySettingsListener
import livedata.observeLiveData
import reporting.ActivityComponentHolder
import reporting.ActivityReportingDayDataSettingsBindingInflater
import reporting.TimePickerListener
import util.ViewUtils

class ReportingDayDataSettingsActivity :
    BaseActivity<ActivityComponentHolder, ActivityReportingDayDataSettingsBinding>(
        R.layout.activity_reporting_day_data_settings,
        ActivityComponentHolder::class, ActivityReportingDayDataSettingsBindingInflater
    ), DaySettingsListener {

    override fun initScreen(restored: Boolean) {
        with(binding.toolbar) {
            btnBack.setVisibility(View.VISIBLE)
            title.setText(R.string.settings_menu_reporting)
            // The back button's listener is built with this activity and selector 0.
            ViewUtils.setClickListener(btnBack, TimePickerListener(this@ReportingDayDataSettingsActivity, 0))
        }

        with(binding) {
            // Animates size changes of the three nested layouts when rows expand or collapse.
            layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            scrollContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            settingsContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            // All seven rows share one listener, so onDayDataChanged does not know which row fired
            // except through the DayData it receives.
            monday.listener = this@ReportingDayDataSettingsActivity
            tuesday.listener = this@ReportingDayDataSettingsActivity
            wednesday.listener = this@ReportingDayDataSettingsActivity

            thursday.listener = this@ReportingDayDataSettingsActivity

            friday.listener = this@ReportingDayDataSettingsActivity
            saturday.listener = this@ReportingDayDataSettingsActivity
            sunday.listener = this@ReportingDayDataSettingsActivity
        }

        // Observed after the listeners are set, so rows can already forward edits when the first
        // schedule is bound.
        observeLiveData(viewModel.reportingSettings, this, ::onSettingsUpdated)
    }

    /** Shows each weekday's stored schedule in its row. */
    fun onSettingsUpdated(settings: ReportingSettings?) = settings?.scheduledSettings?.dayData?.forEach { day ->
        with(binding) { listOf(monday, tuesday, wednesday, thursday, friday, saturday, sunday) }[day.dayOfWeek.normalOrderDay].bindDayData(day)
    }

    /**
     * Rows are not updated here. They change only when reportingSettings emits again.
     */
    override fun onDayDataChanged(dayData: DayData) = viewModel.updateDayData(dayData)

}
