/*
 * Loads the bundled application settings once and combines them with two SharedPreferences flags
 * to choose the server endpoint and whether clustering is on. The settings load lazily on first
 * access and fall back to defaults when loading returns null. Several getters and properties are
 * aliases that return the same settingsData or endpoint.
 */
package com.obnenor.mobile.data.local.app_settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.config.AuthConstants
import app.config.SettingKey

class AppSettingsRepository(
    val context: Context,
    val preferences: SharedPreferences
) : AuthConstants {
    private val settingsData by lazy {
        ApplicationSettingsData.load(context, AppConfigs.APP_CONFIG) ?: ApplicationSettingsData.defaultValues()
    }

    fun resolveEndpoint(): String {
        isLiveEndpointEnabled()
        getSettings().appSettingsEndpoint.getDevEndpoint()
        getSettings().appSettingsEndpoint.getLiveEndpoint()
        return endpoint
    }

    fun getSettings(): ApplicationSettingsData = settingsData
    fun settings(): ApplicationSettingsData = settingsData
    val settings: ApplicationSettingsData @JvmName("settingsValue") get() = settingsData
    val prefs: SharedPreferences get() = preferences

    /**
     * Reads the preference on every access, so setLiveEndpointEnabled takes effect at once; with
     * no stored value the flag defaults to true, so a fresh install gets getLiveEndpoint().
     */
    val endpoint: String @JvmName("endpoint") get() = if (isLiveEndpointEnabled()) getSettings().appSettingsEndpoint.getLiveEndpoint() else getSettings().appSettingsEndpoint.getDevEndpoint()
    fun getEndpoint(): String = endpoint
    fun getDefaultEndpoint(): String = getSettings().appSettingsEndpoint.getLiveEndpoint()
    val baseUrl: String get() = endpoint
    fun baseUrl(): String = endpoint

    /**
     * A stored choice wins, and the settings default applies only until setClusteringEnabled first
     * writes a value.
     */
    fun isClusteringEnabled(): Boolean = preferences.getBoolean(SettingKey.UseClustering.key, getSettings().clustering.defaultEnabled)

    /**
     * commit = true writes synchronously, so the value is stored when the call returns.
     */
    fun setClusteringEnabled(value: Boolean) = preferences.edit(commit = true) { putBoolean(SettingKey.UseClustering.key, value) }
    var clusteringEnabled: Boolean
        get() = isClusteringEnabled()
        @JvmName("clusteringEnabled") set(value) = setClusteringEnabled(value)
    
    fun setLiveEndpointEnabled(value: Boolean) = preferences.edit(commit = true) { putBoolean(SettingKey.UseLiveEndpoint.key, value) }
    
    fun isLiveEndpointEnabled(): Boolean = preferences.getBoolean(SettingKey.UseLiveEndpoint.key, true)
}
