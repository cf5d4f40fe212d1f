package app.profile

import app.dialog.BaseViewModel

/** View model of the profile screen: the user's stored settings and the loading state of a logout. */
class ReportListViewModel : BaseViewModel() {
    fun settings() = settingsStore
    val loadingState get() = loading
    /** The page where the user changes the password (the app's server). */
    val changePasswordUrl: String get() = appSettings.baseUrl
}
