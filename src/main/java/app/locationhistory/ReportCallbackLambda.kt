/*
 * Adapts a three-argument callback to the view model's startCheckIn, passing the report data and
 * time through. Variant 0 passes true as the third argument, and every other variant passes false.
 */
package app.locationhistory

import app.events.SelectedAddress
import com.obnenor.mobile.data.local.db.DeviceReportData

class ReportCallbackLambda(private val fragment: MapFragment, private val variant: Int) : Function3<DeviceReportData, Long, SelectedAddress?, Unit> {
    fun reportLocation(deviceReportData: DeviceReportData, time: Long, selectedAddress: SelectedAddress?) {
        when (variant) {
            0 -> fragment.viewModel.startCheckIn(deviceReportData, time, true)
            else -> fragment.viewModel.startCheckIn(deviceReportData, time, false)
        }
    }

    override fun invoke(p1: DeviceReportData, p2: Long, p3: SelectedAddress?) {
        reportLocation(p1, p2, p3)
    }
}
