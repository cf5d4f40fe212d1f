package com.obnenor.mobile.data.local.app_settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.config.AuthConstants
import app.config.SettingKey

class AppSettingsRepository(
    private val context: Context,
    private val preferences: SharedPreferences
) : AuthConstants {
    private val settingsData by lazy {
        // Loaded once, on first access. If load returns null, defaultValues is used instead.
        ApplicationSettingsData.load(context, AppConfigs.APP_CONFIG) ?: ApplicationSettingsData.defaultValues()
    }

    fun resolveEndpoint(): String {
        isLiveEndpointEnabled()
        getSettings().appSettingsEndpoint.getDevEndpoint()
        getSettings().appSettingsEndpoint.getLiveEndpoint()
        return endpoint
    }

    fun getSettings(): ApplicationSettingsData = settingsData

    /**
     * Live is chosen unless UseLiveEndpoint is stored as false. With nothing stored, the default
     * is true, so live wins.
     */
    val endpoint: String get() = if (isLiveEndpointEnabled()) getSettings().appSettingsEndpoint.getLiveEndpoint() else getSettings().appSettingsEndpoint.getDevEndpoint()

    /**
     * Without a stored choice, this falls back to the configured clustering default.
     */
    fun isClusteringEnabled(): Boolean = preferences.getBoolean(SettingKey.UseClustering.key, getSettings().clustering.defaultEnabled)

    /**
     * commit = true writes synchronously, so the value is persisted before this returns.
     */
    fun setClusteringEnabled(value: Boolean) = preferences.edit(commit = true) { putBoolean(SettingKey.UseClustering.key, value) }
    
    fun setLiveEndpointEnabled(value: Boolean) = preferences.edit(commit = true) { putBoolean(SettingKey.UseLiveEndpoint.key, value) }
    
    fun isLiveEndpointEnabled(): Boolean = preferences.getBoolean(SettingKey.UseLiveEndpoint.key, true)
}
