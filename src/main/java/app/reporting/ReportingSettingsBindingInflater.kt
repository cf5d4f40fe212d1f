/*
 * Builds the reporting-settings view binding by inflating its layout and looking up each required
 * child by ID in a fixed order. Each nested check runs only if the previous lookup succeeded.
 * missingId is set to the ID about to be looked up, so when a lookup returns null, control falls
 * out of the nesting with missingId naming that view. holderLay and six header and description
 * text views are checked for presence only, while the binding receives the root ScrollView and six
 * other views. A missing view ends in a NullPointerException naming its resource instead of a
 * returned binding.
 */
package app.reporting

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.databinding.FragmentReportingSettingsBinding
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.SettingsSwitch

object ReportingSettingsBindingInflater : Function1<LayoutInflater, FragmentReportingSettingsBinding> {
    override fun invoke(inflater: LayoutInflater): FragmentReportingSettingsBinding {
        // Inflated with no parent and not attached, so the caller decides where the view goes.
        val view = inflater.inflate(R.layout.fragment_reporting_settings, null, false)
        // Holds the ID being checked. For example, if switchSos is absent, the chain stops at its
        // check with missingId equal to R.id.switchSos.
        var missingId = R.id.btnEditScheduledReporting
        val btnEditScheduledReporting = ViewBindings.findChildViewById(view, R.id.btnEditScheduledReporting) as AppCompatButton?
        if (btnEditScheduledReporting != null) {
            missingId = R.id.holderLay
            if (ViewBindings.findChildViewById(view, R.id.holderLay) as LinearLayout? != null) {
                missingId = R.id.layRegularReportingInterval
                val layRegularReportingInterval = ViewBindings.findChildViewById(view, R.id.layRegularReportingInterval) as RelativeLayout?
                if (layRegularReportingInterval != null) {
                    // The cast runs only after the first three lookups succeed. A layout whose
                    // root is not a ScrollView throws ClassCastException here rather than the
                    // missing-view error.
                    val rootView = view as ScrollView
                    missingId = R.id.switchRegular
                    val switchRegular = ViewBindings.findChildViewById(view, R.id.switchRegular) as SettingsSwitch?
                    if (switchRegular != null) {
                        missingId = R.id.switchSchedule
                        val switchSchedule = ViewBindings.findChildViewById(view, R.id.switchSchedule) as SettingsSwitch?
                        if (switchSchedule != null) {
                            missingId = R.id.switchSos
                            val switchSos = ViewBindings.findChildViewById(view, R.id.switchSos) as SettingsSwitch?
                            if (switchSos != null) {
                                missingId = R.id.tvRegularDescription
                                // This and the following five header and description lookups only
                                // assert that the views exist; their results are discarded.
                                if (ViewBindings.findChildViewById(view, R.id.tvRegularDescription) as AppCompatTextView? != null) {
                                    missingId = R.id.tvRegularHeader
                                    if (ViewBindings.findChildViewById(view, R.id.tvRegularHeader) as AppCompatTextView? != null) {
                                        missingId = R.id.tvReportingIntervalValue
                                        val tvReportingIntervalValue = ViewBindings.findChildViewById(view, R.id.tvReportingIntervalValue) as AppCompatTextView?
                                        if (tvReportingIntervalValue != null) {
                                            missingId = R.id.tvSOSDescription
                                            if (ViewBindings.findChildViewById(view, R.id.tvSOSDescription) as AppCompatTextView? != null) {
                                                missingId = R.id.tvSOSHeader
                                                if (ViewBindings.findChildViewById(view, R.id.tvSOSHeader) as AppCompatTextView? != null) {
                                                    missingId = R.id.tvScheduleDescription
                                                    if (ViewBindings.findChildViewById(view, R.id.tvScheduleDescription) as AppCompatTextView? != null) {
                                                        missingId = R.id.tvScheduleHeader
                                                        if (ViewBindings.findChildViewById(view, R.id.tvScheduleHeader) as AppCompatTextView? != null) {
                                                            // The argument order must match the binding
                                                            // constructor: root, button, interval row, the three
                                                            // switches, then the interval text.
                                                            return FragmentReportingSettingsBinding(
                                                                rootView,
                                                                btnEditScheduledReporting,
                                                                layRegularReportingInterval,
                                                                switchRegular,
                                                                switchSchedule,
                                                                switchSos,
                                                                tvReportingIntervalValue
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its resource name so that the message names the missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
