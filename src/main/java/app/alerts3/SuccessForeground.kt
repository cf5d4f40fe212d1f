/*
 * Success case of ForegroundReportResult; its data may be null.
 */
package app.alerts3

import app.events.DeviceReportForeground

data class SuccessForeground(val data: DeviceReportForeground?) : ForegroundReportResult()
