/*
 * Logs the user out and returns to the login screen. First it shows loading and tears down the
 * location service, including its receivers, alarms and stored locations. Next it wipes the main
 * preferences while carrying over a chosen set of keys. If SSO is the configured mode it signs out
 * there, then restarts at login. Every dependency comes from the view model's Koin lookups or its
 * settings store. Loading is set back to false on both exits, an SSO failure and normal
 * completion.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import app.alerts.LocationServiceConnector
import app.alerts.removeLifecycleObservers
import app.auth.AuthManager
import app.config.AuthDefaults
import app.config.LoginMode
import app.config.SettingKey
import app.events.LoadingState
import app.prefs2.PreferenceKey
import app.report.LocationReportRepository
import app.report.PreferenceKey as ReportPreferenceKey
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.ui.login.LoginActivity
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.get

internal class LogoutCoroutine(
    private val viewModel: BaseViewModel,
    private val activity: Activity
) {
    suspend fun run() {
        this.viewModel.loading.postValue(LoadingState(true))

        val connector = this.viewModel.get<LocationServiceConnector>()

        connector.context.let { context ->
            try {
                // unregisterReceiver throws if a receiver is not registered. The empty catches keep
                // logout going, and each call has its own so a throw does not skip the other.
                context.unregisterReceiver(connector.statusReceiver)
            } catch (e: Exception) {
            }
            try {
                context.unregisterReceiver(connector.powerOnOffReceiver)
            } catch (e: Exception) {
            }

            // Alarms and stored locations are cleared only when a service is bound. Without one,
            // the receivers are still unregistered and the unbind below still runs.
            connector.locationService?.let {
                it.log("cancelAlarms")
                it.foregroundAlarm.cancel()
                val heartbeatScheduler = it.heartbeatScheduler
                val pendingIntent = heartbeatScheduler.getPendingIntent()
                // alarmManager may be null. The PendingIntent itself is still cancelled, so
                // nothing holding it can send it afterwards.
                heartbeatScheduler.alarmManager?.cancel(pendingIntent)
                pendingIntent.cancel()
                it.reportingAlarmManager.cancelAlarm()
                it.checkInScheduler.cancelCheckInAlarms()

                val locationStorage = connector.locationStorage as LocationReportRepository
                // commit writes synchronously, so the last location is gone from preferences
                // before the database rows are deleted.
                val storageEditor = locationStorage.preferences.edit()
                storageEditor.remove(ReportPreferenceKey.LastLocation.key)
                storageEditor.commit()
                locationStorage.myLocationsDatabase.deleteAll()
            }
            // Observer removal is posted to the main thread and not awaited, so the rest of logout
            // carries on without waiting for it.
            GlobalScope.launch(Dispatchers.Main) { connector.removeLifecycleObservers() }

            try {
                connector.addLog("stopLocationUpdates initialized=${connector.locationService != null}")

                // This cancels the heartbeat alarm a second time, then stops location updates,
                // foreground state, GPS monitoring and the service itself.
                if (connector.locationService != null) {
                    connector.addLog("stopping the service")
                    val service = connector.locationService
                        ?: throw NullPointerException("locationService")
                    service.log("stopService")
                    service.removeLocationUpdates()
                    val heartbeatScheduler = service.heartbeatScheduler
                    val pendingIntent = heartbeatScheduler.getPendingIntent()
                    heartbeatScheduler.alarmManager?.cancel(pendingIntent)
                    pendingIntent.cancel()
                    service.stopForeground(true)
                    service.gpsStateMonitor.stop()
                    service.stopSelf()
                }
                // unbindService throws IllegalArgumentException when the connection is not bound.
                // The catch absorbs it, but in that case bound is left as it was.
                context.unbindService(connector)
                // Unbinding does not call onServiceDisconnected, so the flag is cleared here for the next login.
                connector.bound = false

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Clear the settings but keep the device identity and the user's preferences
        val settingsStore = this.viewModel.settingsStore
        val prefs = settingsStore.prefs
        val editor = prefs.edit()

        // Each kept value is read before clear(). Imei falls back to an empty string, never null,
        // while the other strings may be null.
        val savedImei = prefs.getString(PreferenceKey.Imei.key, "") ?: ""
        val savedUserEmail = prefs.getString(PreferenceKey.UserEmail.key, "")
        val savedUserPinCode = prefs.getString(PreferenceKey.UserPinCode.key, "")
        val savedReportingSettings = prefs.getString(PreferenceKey.ReportingSettings.key, "")
        // appSettings is a separate preferences file that is never cleared. Here live endpoint is
        // forced on and clustering is reset to its default, and the endpoint is read only after
        // this commit.
        val appSettings = settingsStore.appSettings as AppSettingsRepository
        val appSettingsEditor = appSettings.preferences.edit()
        appSettingsEditor.putBoolean(SettingKey.UseLiveEndpoint.key, true)
        appSettings.setClusteringEnabled(appSettings.getSettings().clustering.defaultEnabled)
        appSettingsEditor.commit()
        val savedEndpoint = appSettings.getEndpoint()

        val savedVibrationState =
            settingsStore.prefs.getBoolean(PreferenceKey.VibrationEnabled.key, true)

        val savedPushNotificationsState =
            settingsStore.prefs.getBoolean(PreferenceKey.PushNotificationsEnabled.key, true)

        val savedTimezone = settingsStore.getUserTimezone()
        // The editor applies clear() before any puts on commit, whatever the call order. So the
        // values put back below survive even though they are added after it.
        editor.clear()

        editor.putString(PreferenceKey.Imei.key, savedImei)
        editor.putString(PreferenceKey.UserEmail.key, savedUserEmail)
        editor.putString(PreferenceKey.UserPinCode.key, savedUserPinCode)
        editor.putString(PreferenceKey.ReportingSettings.key, savedReportingSettings)
        editor.putString(PreferenceKey.UserTimezone.key, savedTimezone)
        editor.putBoolean(PreferenceKey.VibrationEnabled.key, savedVibrationState)
        editor.putBoolean(PreferenceKey.PushNotificationsEnabled.key, savedPushNotificationsState)

        // Only keep a custom endpoint that differs from the default one
        if (!savedEndpoint.isBlank() &&
            !savedEndpoint.equals(appSettings.getDefaultEndpoint(), ignoreCase = true)
        ) {
            // The custom endpoint goes into the app settings file, not the cleared main
            // preferences. A blank value, or one equal to the default ignoring case, is not
            // written.
            val endpointEditor = appSettings.preferences.edit()
            endpointEditor.putString(SettingKey.Endpoint.key, savedEndpoint)
            endpointEditor.commit()
        }

        editor.commit()

        // Email/password needs no remote step. For SSO, a false result stops here with loading
        // cleared and the user on the current screen, even though local data is already wiped.
        when (AuthDefaults.DEFAULT_MODE) {
            LoginMode.EMAIL_PASSWORD -> {
            }

            LoginMode.SSO -> {
                val success = viewModel.get<AuthManager>().logout(activity)
                if (!success) {
                    this.viewModel.loading.postValue(LoadingState(false))
                    return
                }
            }
        }

        viewModel.get<FirebaseAnalytics>().logEvent("LOG_OUT", null)
        val intent = Intent(activity, LoginActivity::class.java)
        IntentNoOp.DEFAULT.invoke(intent)
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so pressing back from
        // login cannot reach the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent, null)
        this.viewModel.loading.postValue(LoadingState(false))
    }
}
