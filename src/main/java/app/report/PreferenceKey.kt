package app.report

/** Keys of the entries that [LocationReportRepository] and the reporting alarm keep in the shared preferences. */
enum class PreferenceKey(val key: String) {
    LastLocation("LastLocation"),
    LastSetInterval("LastSetInterval"),
    LastSetAlarmTime("LastSetAlarmTime")
}
