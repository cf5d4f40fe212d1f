package report

/** Class of a device report, stored by name in `device_report.reportClass` (check-out reports are ReportMBMCO). */
enum class ReportClass { MBHBT, ReportMBMCO }
