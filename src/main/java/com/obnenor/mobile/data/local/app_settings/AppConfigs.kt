package com.obnenor.mobile.data.local.app_settings

/** Names of the app's bundled configuration files. */
object AppConfigs {
    /** The application settings asset (src/main/assets), read by [ApplicationSettingsData.load]. */
    const val APP_CONFIG = "app_settings.json"
}
