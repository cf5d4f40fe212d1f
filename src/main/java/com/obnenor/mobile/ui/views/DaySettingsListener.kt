package com.obnenor.mobile.ui.views

import com.obnenor.mobile.data.local.model.reporting_settings.DayData

/** Host of DaySettingsView rows (ReportingDayDataSettingsActivity): told when a day's data was changed in the row. */
interface DaySettingsListener {
    fun onDayDataChanged(dayData: DayData)
}
