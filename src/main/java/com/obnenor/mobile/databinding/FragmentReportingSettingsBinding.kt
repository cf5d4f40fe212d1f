/*
 * Holds the reporting settings screen: switches for regular, scheduled and SOS reporting, a button
 * to edit the schedule, and the interval row with its value text.
 */
package com.obnenor.mobile.databinding

import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.ui.views.SettingsSwitch

/** Binding for fragment_reporting_settings; built by ReportingSettingsBindingInflater. */
class FragmentReportingSettingsBinding(
    private val rootView: ScrollView,
    val btnEditScheduledReporting: AppCompatButton,
    val layRegularReportingInterval: RelativeLayout,
    val switchRegular: SettingsSwitch,
    val switchSchedule: SettingsSwitch,
    val switchSos: SettingsSwitch,
    val tvReportingIntervalValue: AppCompatTextView
) : ViewBinding {
    /**
     * Narrows the root type to ScrollView.
     */
    override fun getRoot() = rootView
}
