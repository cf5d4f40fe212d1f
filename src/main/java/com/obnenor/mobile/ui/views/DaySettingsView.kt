/*
 * Shows one day's reporting settings (day name, start and end time, reporting interval and a
 * disable switch) above a detail section that can be expanded. bindDayData fills the views from a
 * DayData and keeps that object, and the switch writes enabled back into the same object before
 * passing it to listener. Taps on the header and the three setting rows go to
 * DaySettingsClickAction with the indexes 0 to 3. Only the expanded state is saved, so the day's
 * values must be bound again after recreation.
 */
package com.obnenor.mobile.ui.views

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings

import app.map.markers.DaySettingsClickAction
import app.support.setTimeText

import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.model.reporting_settings.DayData

import util.ViewUtils.formatInterval
import util.setOnClickAction

import com.obnenor.mobile.databinding.DaySettingsBinding

import kotlin.jvm.JvmOverloads

/**
 * View for [DayData]
 */
class DaySettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    /**
     * Built by hand from the children looked up in init; the cast requires the layout's root to be
     * a LinearLayout.
     */
    internal val binding: DaySettingsBinding

    /**
     * Null until bindDayData is given a value, and while it is null switch changes are ignored.
     */
    internal var dayData: DayData? = null

    var listener: DaySettingsListener? = null

    init {
        // Inflated without attaching and then added explicitly, so the layout root becomes this
        // view's single child and is the view that requireChild searches.
        val view = LayoutInflater.from(context).inflate(R.layout.view_daily_reporting, this, false)
        addView(view)

        // Looks up a required child view, failing with the resource name of the missing id
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        requireChild<AppCompatImageView>(R.id.arrow)
        requireChild<View>(R.id.divEnd)
        requireChild<View>(R.id.divInterval)
        requireChild<View>(R.id.divStart)
        val ivRotationIcon = requireChild<AppCompatImageView>(R.id.ivRotationIcon)
        val layDailyReportingSettings = requireChild<RelativeLayout>(R.id.layDailyReportingSettings)
        val layEndTime = requireChild<RelativeLayout>(R.id.layEndTime)
        val layHeader = requireChild<RelativeLayout>(R.id.layHeader)
        val layRegularReportingInterval = requireChild<RelativeLayout>(R.id.layRegularReportingInterval)
        val layStartTime = requireChild<RelativeLayout>(R.id.layStartTime)
        val switchDisableReport = requireChild<SettingsSwitch>(R.id.switchDisableReport)
        val tvDayOfWeek = requireChild<AppCompatTextView>(R.id.tvDayOfWeek)
        requireChild<AppCompatTextView>(R.id.tvDisableReport)
        requireChild<AppCompatTextView>(R.id.tvEndHeader)
        val tvReportingDailyEndTime = requireChild<AppCompatTextView>(R.id.tvReportingDailyEndTime)
        val tvReportingDailyStartTime = requireChild<AppCompatTextView>(R.id.tvReportingDailyStartTime)
        requireChild<AppCompatTextView>(R.id.tvReportingIntervalHeader)
        val tvReportingIntervalValue = requireChild<AppCompatTextView>(R.id.tvReportingIntervalValue)
        requireChild<AppCompatTextView>(R.id.tvStartHeader)
        binding = DaySettingsBinding(
            view as LinearLayout, ivRotationIcon, layDailyReportingSettings, layEndTime,
            layHeader, layRegularReportingInterval, layStartTime, switchDisableReport,
            tvDayOfWeek, tvReportingDailyEndTime, tvReportingDailyStartTime, tvReportingIntervalValue
        )

        // Enabling CHANGING animates this layout's size when the detail section is shown or
        // hidden.
        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }

        orientation = VERTICAL

        with(binding) {
            // The numbers 0 to 3 tell the shared action which row was tapped: header, start time,
            // end time and interval.
            layHeader.setOnClickAction(DaySettingsClickAction(this@DaySettingsView, 0))
            layStartTime.setOnClickAction(DaySettingsClickAction(this@DaySettingsView, 1))
            layEndTime.setOnClickAction(DaySettingsClickAction(this@DaySettingsView, 2))
            layRegularReportingInterval.setOnClickAction(DaySettingsClickAction(this@DaySettingsView, 3))
            // The switch means "disable", so a checked switch turns the day off.
            switchDisableReport.setOnCheckedChangeListener { _, isChecked ->
                dayData?.let { it.enabled = !isChecked; listener?.onDayDataChanged(it) }
            }
        }
    }

    /**
     * A null argument is ignored and the previously bound day stays in place.
     */
    fun bindDayData(dayData: DayData?) {
        if (dayData == null)
            return

        this.dayData = dayData

        with(binding) {
            tvDayOfWeek.setText(dayData.dayOfWeek.resId)
            tvReportingDailyStartTime.setTimeText(dayData.startTime)
            tvReportingDailyEndTime.setTimeText(dayData.endTime)
            tvReportingIntervalValue.text =
                formatInterval(context, dayData.reportingInterval)
            // Shown inverted because the switch means disabled, so an enabled day appears
            // unchecked.
            switchDisableReport.setCheckedWithoutAnimation(!dayData.enabled)
        }
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        when (parcelable) {
            is Bundle -> {
                val bundle = parcelable
                val isExpanded = bundle.getBoolean("IsExpanded")
                val superState = bundle.getParcelable<Parcelable>("SuperState")
                superState?.let { super.onRestoreInstanceState(it) }

                with(binding) {
                    // Restores the expanded state with zero-duration rotation, so the arrow snaps
                    // to 270 degrees when open and to 90 when closed, and its tint follows the
                    // same state.
                    layDailyReportingSettings.visibility = if (isExpanded) VISIBLE else GONE
                    ivRotationIcon.animate()
                        .setDuration(0)
                        .rotation(if (isExpanded) 270f else 90f)
                        .start()
                    ivRotationIcon.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            if (isExpanded) R.color.settings_icon_daily_active_color
                            else R.color.settings_icon_daily_default_color
                        ), android.graphics.PorterDuff.Mode.SRC_IN
                    )
                }
            }
            else -> {
                super.onRestoreInstanceState(parcelable)
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("SuperState", super.onSaveInstanceState())
        // Only VISIBLE counts as expanded, so an INVISIBLE or GONE section is saved as collapsed.
        bundle.putBoolean("IsExpanded", binding.layDailyReportingSettings.visibility == VISIBLE)
        return bundle
    }
}
