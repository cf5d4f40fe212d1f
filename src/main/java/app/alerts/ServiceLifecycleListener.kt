package app.alerts

import app.alerts3.ForegroundReportResult

/** What the tracking service tells its bound connector. */
interface ServiceLifecycleListener {
    fun handleForegroundReportResponse(result: ForegroundReportResult?)
    fun publishLastDeviceReport()
}
