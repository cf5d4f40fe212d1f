/*
 * A shared callback object for device reports that fits the three-argument listener type and
 * returns without acting.
 */
package app.ui.dialogs

import com.obnenor.mobile.data.local.db.DeviceReportData
import app.events.SelectedAddress

object ReportDataHandler : (DeviceReportData, Long, SelectedAddress?) -> Unit {
    // Deliberately ignores the report
    override fun invoke(report: DeviceReportData, reportState: Long, selectedAddress: SelectedAddress?) {
    }
}
