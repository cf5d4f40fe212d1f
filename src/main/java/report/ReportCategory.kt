package report

/** How an SOS was activated, stored by name in `device_report.sosActivationType`. */
enum class ReportCategory { button, screen }
