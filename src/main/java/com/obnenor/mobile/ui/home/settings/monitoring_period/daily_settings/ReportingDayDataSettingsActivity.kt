package com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings

import android.animation.LayoutTransition
import android.view.View
import app.dialog.BaseActivity
import com.obnenor.mobile.R
import databinding.ActivityReportingDayDataSettingsBinding
import listeners.DaySettingsListener
import livedata.observeLiveData
import reporting.ActivityComponentHolder
import reporting.ActivityReportingDayDataSettingsBindingInflater
import reporting.TimePickerListener
import views.ViewUtils

class ReportingDayDataSettingsActivity :
    BaseActivity<ActivityComponentHolder, ActivityReportingDayDataSettingsBinding>(
        R.layout.activity_reporting_day_data_settings,
        ActivityComponentHolder::class, ActivityReportingDayDataSettingsBindingInflater
    ), DaySettingsListener {

    override fun initScreen(restored: Boolean) {
        with(binding.toolbar) {
            toolbarContent.setVisibility(View.VISIBLE)
            tvTitle.setText(R.string.settings_menu_reporting)
            ViewUtils.setClickListener(btnBack, TimePickerListener(this@ReportingDayDataSettingsActivity, 0))
        }

        with(binding) {
            // CHANGING is off by default in LayoutTransition. Enabling it animates size changes of
            // these containers, not only children being added or removed.
            layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            scrollContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            settingsContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            // Each day view reports to this activity as its DaySettingsListener. A day left
            // unwired sends no changes.
            monday.setListener(this@ReportingDayDataSettingsActivity)
            tuesday.setListener(this@ReportingDayDataSettingsActivity)
            wednesday.setListener(this@ReportingDayDataSettingsActivity)

            thursday.setListener(this@ReportingDayDataSettingsActivity)

            friday.setListener(this@ReportingDayDataSettingsActivity)
            saturday.setListener(this@ReportingDayDataSettingsActivity)
            sunday.setListener(this@ReportingDayDataSettingsActivity)
        }

        // Settings updates refresh the screen through onSettingsUpdated while the activity's
        // lifecycle is active.
        observeLiveData(viewModel.reportingSettings, this, ::onSettingsUpdated)
    }

}
