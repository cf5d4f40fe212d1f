package app.events

/**
 * What a device report answered (also named ForegroundType). The order
 * matters: the report error dialogs pick their text by ordinal (0 to 3 network, 4 alarm).
 */
enum class ReportType { LogLocation, CheckIn, InCheckIn, CheckOut, SOS }
