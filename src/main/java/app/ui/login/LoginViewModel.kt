package app.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.alerts3.NetworkError
import app.auth.AuthManager
import app.auth.FlaggedLiveData
import app.config.SettingKey
import app.dialog.BaseViewModel
import app.events.Login
import app.prefs2.PreferenceKey
import app.report.HttpConfig
import app.report.LocationReportRepository
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.network.response.UserLoginResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * Backing view model for the various login use cases
 */
class LoginViewModel : BaseViewModel() {
    // Resolved lazily the first time the value is read.
    internal val authManager: Lazy<AuthManager> = inject()

    internal val localDbHolder: Lazy<HttpConfig> = inject()

    internal val analytics: Lazy<FirebaseAnalytics> = inject()

    // Request errors of the login, shown by LoginActivity's error dialog.
    val error = MutableLiveData<NetworkError?>()

    val sessionResult = FlaggedLiveData<Any?>()

    // Emits Login(true, ...) after a completed login, or Login(false, ...) when the
    // logged-in account does not match the stored one.
    val loginResult = FlaggedLiveData<Any?>()

    // History records loaded at login, committed to Room by completeLogin.
    internal var locationHistory: ArrayList<LocationHistoryRecord> = arrayListOf()

    // The password used for this login attempt, written to preferences by completeLogin.
    internal var password: String = ""

    // Login flag passed to the requests and stored with the login in completeLogin.
    internal var rememberMe: Boolean = true

    /**
     * Persists and activates a login. Used by [LoginRequestRunner] and
     * [AuthCredentialsLogin] after the location-history fetch. Runs on the IO
     * dispatcher — call from any thread.
     */
    fun completeLogin(pinCode: String, data: UserLoginResponse) {
        viewModelScope.launch(Dispatchers.IO) {
            // A different account is being logged in: wipe the local db and swap in
            // the history records captured at login.
            if (!settingsStore.matchesLogin(data, rememberMe)) {
                val locationHistoryDao = (localDbHolder.value as LocationReportRepository).myLocationsDatabase
                locationHistoryDao.deleteAll()
                locationHistoryDao.insertAll(locationHistory)
            }

            val userPassword = password
            val endpoint = rememberMe
            val settings = settingsStore.prefs.edit()
            // Reset the per-user settings when the account changes.
            if (!settingsStore.matchesLogin(data, endpoint)) {
                settings.putString(PreferenceKey.ReportingSettings.key, "")
                settings.putString(PreferenceKey.UserTimezone.key, "")
                settings.putBoolean(PreferenceKey.VibrationEnabled.key, true)
                settings.putBoolean(PreferenceKey.PushNotificationsEnabled.key, true)
            }
            val appSettingsStore = appSettings
            appSettingsStore.setLiveEndpointEnabled(endpoint)
            val appSettingsEditor = appSettingsStore.preferences.edit()
            appSettingsEditor.putBoolean(SettingKey.LastUserEndpoint.key, endpoint)
            appSettingsEditor.commit()

            // Persist credentials and account state.
            settings.putString(PreferenceKey.UserEmail.key, data.email)
            settings.putString(PreferenceKey.UserPassword.key, userPassword)
            settings.putString(PreferenceKey.UserPinCode.key, pinCode)
            settings.putString(PreferenceKey.UserFirstName.key, data.firstName)
            settings.putString(PreferenceKey.UserLastName.key, data.lastName)
            settings.putString(PreferenceKey.OrganizationSos.key, data.organizationSos)
            settings.putBoolean(PreferenceKey.CanChangeSettings.key, data.userCanChangeSettings)
            settings.putBoolean(PreferenceKey.IsUserManager.key, data.isManager)
            settings.putBoolean(
                PreferenceKey.IsOrganizationOwnerOrSystemAdministrator.key,
                data.isOrganizationOwnerOrSystemAdministrator
            )
            // Group names are stored comma-terminated, only when there are any.
            val groupNames = StringBuilder()
            val alertSettingGroupNames = data.alertSettingGroupNames
            if (alertSettingGroupNames != null && alertSettingGroupNames.isNotEmpty()) {
                for (groupName in alertSettingGroupNames) {
                    groupNames.append(groupName)
                    groupNames.append(",")
                }
                settings.putString(PreferenceKey.AlertSettingGroupNames.key, groupNames.toString())
            }
            settings.commit()

            repository.alertGPSService = repository.apiService.createService()
            loginResult.postValue(Login(true, loginData = data))
        }
    }
}
