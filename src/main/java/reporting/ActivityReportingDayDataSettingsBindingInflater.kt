/*
 * A function object that turns a LayoutInflater into the schedule screen's binding, for code that
 * takes the inflate step as a value.
 */
package reporting

import android.view.LayoutInflater
import com.obnenor.mobile.databinding.ActivityReportingDayDataSettingsBinding

/** Inflates the weekday reporting settings screen's binding. */
object ActivityReportingDayDataSettingsBindingInflater : (LayoutInflater) -> ActivityReportingDayDataSettingsBinding {
    /**
     * Uses the one-argument inflate, so the views are not attached to any parent.
     */
    override fun invoke(layoutInflater: LayoutInflater): ActivityReportingDayDataSettingsBinding =
        ActivityReportingDayDataSettingsBinding.inflate(layoutInflater)
}
