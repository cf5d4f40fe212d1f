package reports

import android.content.Context
import app.alerts.LocationServiceConnector
import app.report.HttpConfig
import app.report.LocationReportRepository
import com.obnenor.mobile.data.local.db.DeviceReportData
import org.koin.java.KoinJavaComponent

/**
 * The device's report for the check-in dialogs: built now by the running tracking service, else the
 * last stored report; null before the first report.
 */
object DeviceReportLoader {
    fun load(context: Context): DeviceReportData? =
        KoinJavaComponent.get<LocationServiceConnector>(LocationServiceConnector::class.java).locationService?.buildReport()
            ?: (KoinJavaComponent.get<HttpConfig>(HttpConfig::class.java) as LocationReportRepository).readLastReport()
}
