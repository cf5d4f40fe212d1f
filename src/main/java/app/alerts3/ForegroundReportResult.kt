// Outcome of a device report sent by the foreground service: SuccessForeground or ErrorForeground.
package app.alerts3

sealed class ForegroundReportResult
