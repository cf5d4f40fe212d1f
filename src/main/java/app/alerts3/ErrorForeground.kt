/*
 * Failure case of ForegroundReportResult, carrying an ErrorWithItems.
 */
package app.alerts3

data class ErrorForeground(val error: ErrorWithItems) : ForegroundReportResult()
