/*
 * Runs one of four click behaviours on a DaySettingsView, chosen by the mode fixed at
 * construction. Mode 0 only changes the view's own layout and arrow icon. The other modes build a
 * dialog from the view's dayData and show it on the hosting activity, with callbacks bound to that
 * activity. Those dialogs need both dayData and listener to be non-null; otherwise the click does
 * nothing.
 */
package app.map.markers

import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import app.alerts.UiLambda
import app.support.CommonUtils
import reporting.ActivityComponentHolder
import reporting.TimePickerListener
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings.ReportingDayDataSettingsActivity
import com.obnenor.mobile.ui.views.DaySettingsView

class DaySettingsClickAction(private val view: DaySettingsView, private val mode: Int) :
    (View) -> Unit {

    override fun invoke(v: View) {
        when (mode) {
            // Expands or collapses the day details and turns the arrow icon to match
            0 -> {
                // The toggle reads the current visibility, so INVISIBLE counts as open and becomes
                // GONE.
                view.binding.layDailyReportingSettings.visibility =
                    if (view.binding.layDailyReportingSettings.visibility == View.GONE) View.VISIBLE else View.GONE
                view.binding.ivRotationIcon.apply {
                    // This reads visibility after the toggle above, so the arrow and tint follow
                    // the new state; moving this block before the toggle would invert them. The
                    // animation runs from the current rotation to 270 when open or 90 when closed.
                    animate().rotation(if (view.binding.layDailyReportingSettings.visibility == View.VISIBLE) 270f else 90f)
                        .start()
                    // SRC_IN keeps the icon's alpha shape and replaces its pixel colour with the
                    // resolved colour.
                    setColorFilter(
                        ContextCompat.getColor(
                            view.context,
                            if (view.binding.layDailyReportingSettings.visibility == View.VISIBLE) R.color.settings_icon_daily_active_color else R.color.settings_icon_daily_default_color
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
            }
            // Time picker for the day, opened with the flag set
            1 -> {
                // The listener is cast to ReportingDayDataSettingsActivity, so any other listener
                // type throws ClassCastException here.
                view.dayData?.let { dayData ->
                    view.listener?.let { listener ->
                        val activity = listener as ReportingDayDataSettingsActivity
                        // The confirm and error callbacks both target the same activity and differ
                        // only by their numeric codes; mode 2 uses a different pair.
                        CommonUtils.createDayDataDialog(dayData, true).apply {
                            onConfirm = TimePickerListener(activity, 3)
                            onError = TimePickerListener(activity, 4)
                        }.show(activity.supportFragmentManager, "StartEndTimePickerDialog")
                    }
                }
            }
            // Time picker for the day, opened with the flag cleared
            2 -> {
                view.dayData?.let { dayData ->
                    view.listener?.let { listener ->
                        val activity = listener as ReportingDayDataSettingsActivity
                        CommonUtils.createDayDataDialog(dayData, false).apply {
                            onConfirm = TimePickerListener(activity, 1)
                            onError = TimePickerListener(activity, 2)
                        }.show(activity.supportFragmentManager, "StartEndTimePickerDialog")
                    }
                }
            }
            // Reporting interval picker for the day
            else -> {
                view.dayData?.let { dayData ->
                    view.listener?.let { listener ->
                        val activity = listener as ReportingDayDataSettingsActivity
                        // The interval options come from the settings repository reached through
                        // the activity's viewModel. Both casts throw if the runtime types differ.
                        CommonUtils.createIntervalsDialog(
                                ((activity.viewModel as ActivityComponentHolder).appSettings as AppSettingsRepository)
                                    .getSettings().availableOptions.reportingIntervalScheduled
                            ).apply {
                                // The dialog opens with the day's current interval preselected.
                                selectedInterval = dayData.reportingInterval
                                // Each selection is passed to a new UiLambda built with code 5,
                                // this day's data and the activity.
                                onIntervalSelected = { UiLambda(5, dayData, activity as Any).invoke(it) }
                            }.show(activity.supportFragmentManager, "BackgroundProminentDisclosureDialog")
                    }
                }
            }
        }
    }
}
