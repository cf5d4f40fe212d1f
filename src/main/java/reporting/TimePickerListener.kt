package reporting

import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings.ReportingDayDataSettingsActivity

/**
 * Callbacks of the weekday schedule screen, chosen by [kind]: 0 is the toolbar's back click, 1 and 3
 * a time confirmed in the end/start time picker (a DayData), 2 and 4 a time the picker refused (a
 * string resource).
 */
class TimePickerListener(private val activity: ReportingDayDataSettingsActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> activity.finish()
            1, 3 -> activity.viewModel.updateDayData(value as DayData)
            else -> activity.showSimpleDialog(titleText = value as Int, closeButtonText = R.string.okay)
        }
    }
}
