package app.events

/** Which request of the tracking service a foreground device report answers: the report's type. */
typealias ForegroundType = ReportType
