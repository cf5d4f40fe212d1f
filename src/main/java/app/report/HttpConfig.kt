package app.report

/** The location report store as Koin binds it ([LocationReportRepository]). */
interface HttpConfig
