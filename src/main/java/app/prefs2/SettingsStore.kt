/*
 * Keeps app settings in one SharedPreferences file. Plain values are read directly. Reporting,
 * fall-detect and power-button settings and contact lists are stored as Gson JSON and decoded on
 * every read, with a fixed default when decoding fails. Reporting changes read the decoded object,
 * change it and write it back as JSON. The device id is resolved on first use and cached, and two
 * read-modify-write updates lock on prefs.
 */
package app.prefs2

import android.content.SharedPreferences
import android.provider.Settings

import androidx.core.content.edit

import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import com.obnenor.mobile.data.network.response.CarrierContactRecord
import com.obnenor.mobile.data.network.response.UserLoginResponse
import com.obnenor.mobile.utils.LocationMonitoringType
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Locale

import app.config.AuthConstants
import app.ids.IdAlphabet

import app.safety.FallDetectSettings
import app.safety.PowerButtonsSOSSettings

import storage.PreferenceStore
import storage.UserPrefs

import kotlin.random.Random

/**
 * Retrieves configuration from a single instance of a SharedPreferences file.
 */
class SettingsStore(
    val prefs                   : SharedPreferences,
    val appSettings             : AuthConstants,
    private val deviceIdManager : UserPrefs
) : AppConfig {

    /**
     * The properties below are aliases: json and serializer return this single Gson, and
     * preferences and sharedPreferences return prefs.
     */
    val gson = Gson()
    val json get() = gson
    val serializer get() = gson
    val preferences get() = prefs
    val sharedPreferences get() = prefs

    val userEmail : String
        @JvmName("userEmail") get() = prefs.getString(PreferenceKey.UserEmail.key, "") ?: ""

    val userTimezone : String
        @JvmName("userTimezone") get() = prefs.getString(PreferenceKey.UserTimezone.key, "") ?: ""

    fun getUserEmail() = userEmail
    override fun getUserTimezone() = userTimezone
    override fun getImei() = imei


    /**
     * On first use it resolves a device id: the stored value, else the Android ID, else a
     * generated id kept in the PreferenceStore's own prefs. The result is cached under the Imei
     * key, so later calls only read it.
     */
    val imei: String @JvmName("imei") get() {
        var imei = prefs.getString(PreferenceKey.Imei.key, "") ?: ""
        if (imei.isBlank()) {
            val editor = prefs.edit()
            // Requires a PreferenceStore, because any other implementation fails this cast.
            val manager = deviceIdManager as PreferenceStore
            var deviceId: String? = null
            try {
                // A failed lookup is swallowed and leaves deviceId null, so the fallback below
                // runs.
                deviceId = Settings.Secure.getString(manager.context.contentResolver, "android_id")
            } catch (_: Exception) {
            }
            if (deviceId == null || deviceId.isBlank()) {
                val devicePrefs = manager.sharedPreferences
                deviceId = devicePrefs.getString(PreferenceKey.DeviceId.key, "") ?: ""
                // The id is generated only when devicePrefs has none, and later fallbacks reuse
                // it.
                if (deviceId.isBlank()) {
                    val deviceEditor = devicePrefs.edit()
                    val characters = IdAlphabet.characters
                    // 15 random characters of the alphabet, the first one title-cased
                    val generated = (1..15)
                        .map { index -> Random.nextInt(if (index == 0) 1 else 0, characters.size) }
                        .map { characters[it] }
                        .joinToString("")
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                    deviceEditor.putString(PreferenceKey.DeviceId.key, generated)
                    // commit writes synchronously, so the read-back below sees the new value.
                    deviceEditor.commit()
                    deviceId = devicePrefs.getString(PreferenceKey.DeviceId.key, "") ?: ""
                }
            }
            // The chosen id is saved even when it came from the Android ID, so later calls skip
            // the lookup.
            editor.putString(PreferenceKey.Imei.key, deviceId)
            editor.commit()
            imei = prefs.getString(PreferenceKey.Imei.key, "") ?: ""
        }
        return imei
    }

    /**
     * True only when the stored email equals the login email, ignoring case, and the live-endpoint
     * flag equals isLive. The cast throws unless appSettings is an AppSettingsRepository.
     */
    fun matchesLogin(loginResponse: UserLoginResponse, isLive: Boolean) : Boolean =
        userEmail.equals(loginResponse.email, ignoreCase = true) &&
            (appSettings as AppSettingsRepository).isLiveEndpointEnabled() == isLive

    val askedPermissions: Set<String> get() =
        prefs.getStringSet(PreferenceKey.AskedPermissions.key, emptySet()) ?: emptySet()
    fun askedPermissions() = askedPermissions

    /**
     * Holding the lock on prefs stops two concurrent calls from losing each other's additions. The
     * set union drops duplicates, and commit saves synchronously.
     */
    fun addAskedPermissions(permissions: List<String>) =
        synchronized(prefs) {
            val newPermissions = askedPermissions + permissions
            prefs.edit(commit = true) { putStringSet(PreferenceKey.AskedPermissions.key, newPermissions) }
        }

    /**
     * Decodes the JSON list stored under UserList; any parse exception gives null instead of
     * throwing.
     */
    override fun getManagerSelectedGroups() : ArrayList<CarrierContactRecord>? {
        val json = prefs.getString(PreferenceKey.UserList.key, "")
        var groups: ArrayList<CarrierContactRecord>? = null
        try {
            val type = CarrierContactListType().type
            groups = gson.fromJson(json, type)
        } catch (_: Exception) {
        }
        return groups
    }

    /**
     * Splits the stored comma-separated string without trimming, so "A,B" gives [A, B].
     */
    val alertSettingGroupNames: List<String> get() =
        prefs
            .getString(PreferenceKey.AlertSettingGroupNames.key, "")
            ?.split(",")
            ?: ArrayList()

    /**
     * Decodes a new object on every read, so changes to it last only if passed to
     * saveReportingSettings. A parse error or a null result, which makes !! throw, falls back to
     * the default reporting interval in the Normal state.
     */
    val reportingSettings: ReportingSettings @JvmName("reportingSettings") get() {
        val json = prefs.getString(PreferenceKey.ReportingSettings.key, "")
        return try {
            gson.fromJson(json, ReportingSettings::class.java)!!
        } catch (_: Exception) {
            ReportingSettings.default(
                (appSettings as AppSettingsRepository).settings.interval.defaultReporting,
                ReportingSettings.CurrentReportingState.Normal
            )
        }
    }

    fun getReportingSettings() = reportingSettings
    fun currentState() = reportingSettings
    fun getCheckInState() = reportingSettings

    val isCheckInEnabled: Boolean @JvmName("checkInEnabled") get() =
        reportingSettings.isCheckInState()

    val isSosEnabled: Boolean get() =
        reportingSettings.isSOSState()

    fun isCheckInEnabled() = isCheckInEnabled
    fun isSOSEnabled() = isSosEnabled
    fun checkInMode() = isSosEnabled


    /**
     * Changes a freshly decoded copy and saves it with apply, so the disk write happens
     * asynchronously.
     */
    fun setLocationMonitoringType(locationMonitoringType: LocationMonitoringType) {
        val curSettings = reportingSettings
        curSettings.locationMonitoringType = locationMonitoringType
        saveReportingSettings(curSettings)
    }

    /**
     * Does nothing when SOS is already on. Otherwise it turns SOS on, keeps the current check-in
     * state, and commits synchronously while holding the lock on prefs.
     */
    fun enableSos() : Unit = synchronized(prefs) {
        val reportingSettings = reportingSettings
            .takeUnless { it.isSOSState() }
            ?.apply { enableSOS(isCheckInState()) }
            ?: return

        prefs.edit(commit = true) {
            putString(PreferenceKey.ReportingSettings.key, gson.toJson(reportingSettings))
        }
    }

    fun clearCheckIn() {
        if (!isCheckInEnabled) return
        // The end time is reset to -1 with a synchronous commit before the settings change. The
        // settings then keep the SOS flag and are saved with apply.
        prefs.edit(commit = true) {
            putLong(PreferenceKey.CheckInEndTime.key, -1L)
        }

        val curSettings = reportingSettings
        curSettings.disableCheckIn(isSosEnabled)
        saveReportingSettings(curSettings)
    }

    /**
     * Returns -1 when nothing is stored, the same value clearCheckIn writes under
     * PreferenceKey.CheckInEndTime.
     */
    fun getCheckInEndTime(): Long =
        prefs.getLong("CheckInEndTime", -1L)
    fun checkInEndTime() = getCheckInEndTime()

    val fallDetectSettings: FallDetectSettings get() {
        val json = prefs.getString(PreferenceKey.FallDetectSettings.key, "")
        return try {
            gson.fromJson(json, FallDetectSettings::class.java)!!
        } catch (_: Exception) {
            // Missing or unreadable JSON gives fall detection disabled with sensitivity 0.5.
            FallDetectSettings(enabled = false, sensitivity = 0.5f)
        }
    }

    val powerButtonsSOSSettings: PowerButtonsSOSSettings @JvmName("powerButtonsSOSSettings") get() = getPowerButtonsSOSSettings()

    fun getPowerButtonsSOSSettings(): PowerButtonsSOSSettings {
        val json = prefs.getString(PreferenceKey.PowerButtonsSOSSettings.key, "")
        return try {
            gson.fromJson(json, PowerButtonsSOSSettings::class.java)!!
        } catch (_: Exception) {
            // When the JSON is missing or unreadable, the fallback is disabled with three required
            // clicks.
            PowerButtonsSOSSettings(enabled = false, requiredClicks = 3)
        }
    }

    /** Persists the user's choice for [PreferenceKey.UseSosPhoneCall] */
    fun setUseSosPhoneCall(value: Boolean?) {
        // Stored as the string "true" or "false"; passing null to putString removes the key.
        prefs.edit(commit = true) {
            putString(PreferenceKey.UseSosPhoneCall.key, value?.toString())
        }
    }

    fun saveReportingSettings(reportingSettings: ReportingSettings) {
        // edit without commit uses apply: the value is in memory at once and is written to disk in
        // the background.
        prefs.edit {
            putString(PreferenceKey.ReportingSettings.key, gson.toJson(reportingSettings))
        }
    }

    companion object {
        fun saveReportingSettings(store: SettingsStore, reportingSettings: ReportingSettings) = store.saveReportingSettings(reportingSettings)
    }
}
