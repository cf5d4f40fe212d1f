/*
 * Live data exposing the store's reportingSettings, refreshed whenever the ReportingSettings
 * preference changes.
 */
package app.auth

import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

public class ReportingSettingsLiveData(prefs: AppConfig) : PreferenceLiveData(prefs, PreferenceKey.ReportingSettings) {
    override fun computeValue(): Any? {
        return (this.prefs as SettingsStore).reportingSettings
    }
}
