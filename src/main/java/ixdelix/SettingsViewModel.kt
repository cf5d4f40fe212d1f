package ixdelix

import app.dialog.BaseViewModel

/** The fall detection settings screen's view model; the settings are stored in [preferences]. */
class SettingsViewModel : BaseViewModel() {
    val preferences get() = settingsStore
}
