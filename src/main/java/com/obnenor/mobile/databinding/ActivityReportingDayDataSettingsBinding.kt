/*
 * Inflates the weekly reporting schedule screen and exposes one DaySettingsView per weekday, plus
 * the scroll, content and toolbar views, all looked up once at inflate time.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.DaySettingsView

/** Binding of activity_reporting_day_data_settings: a toolbar above one DaySettingsView per weekday. */
class ActivityReportingDayDataSettingsBinding(
    private val rootView: LinearLayout,
    val friday: DaySettingsView,
    val layoutContent: LinearLayout,
    val monday: DaySettingsView,
    val saturday: DaySettingsView,
    val scrollContent: ScrollView,
    val settingsContent: LinearLayout,
    val sunday: DaySettingsView,
    val thursday: DaySettingsView,
    val toolbar: ToolbarBinding,
    val tuesday: DaySettingsView,
    val wednesday: DaySettingsView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityReportingDayDataSettingsBinding {
            val view = inflater.inflate(R.layout.activity_reporting_day_data_settings, null, false)
            // The third argument passes the root itself as layoutContent, so that field and
            // getRoot() return the same LinearLayout. The toolbar child is wrapped by
            // ToolbarBinding.bind rather than exposed as a plain view. Any missing id throws
            // NullPointerException before the binding exists.
            return ActivityReportingDayDataSettingsBinding(
                view as LinearLayout, view.requiredChild(R.id.friday), view, view.requiredChild(R.id.monday),
                view.requiredChild(R.id.saturday), view.requiredChild(R.id.scrollContent),
                view.requiredChild(R.id.settingsContent), view.requiredChild(R.id.sunday),
                view.requiredChild(R.id.thursday), ToolbarBinding.bind(view.requiredChild(R.id.toolbar)),
                view.requiredChild(R.id.tuesday), view.requiredChild(R.id.wednesday)
            )
        }
    }
}
