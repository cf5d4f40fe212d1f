/*
 * Holds app-wide settings read from a bundled JSON asset with Gson, grouped into nested classes
 * for map zoom levels, intervals, selectable options, clustering and dot colours. load opens the
 * named asset and maps each property to the JSON key of the same name, except appSettingsEndpoint,
 * which is read from "urls". Any failure yields null, leaving the caller to fall back, for example
 * to defaultValues(), which has empty zone colours and time zones.
 */
package com.obnenor.mobile.data.local.app_settings

import android.content.Context
import com.obnenor.mobile.data.local.model.UserTimezone
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection without running this constructor, so a key missing from
 * the JSON leaves its non-null-typed property null.
 */
data class ApplicationSettingsData(
    val zoom: Zoom,
    val interval: Interval,
    val timeUntilSOS: Int,
    val sosAlarmInitiatedTime: Int,
    val callCenterPhoneNumber: String,
    val fallDetectEnabled: Boolean,
    val supportEmail: String,
    val radiusRetrievePredators: Float,
    val checkInAlertTimes: ArrayList<Int>,
    val maxBufferSize: Int,
    val logApiRequests: Boolean,
    val availableOptions: AvailableOptions,
    val defaultCheckinTime: Int,
    val clustering: Clustering,
    val dotColors: DotColors,
    @SerializedName("urls") val appSettingsEndpoint: AppSettingsEndpoint,
    val zoneColors: ArrayList<ArrayList<String>>,
    var timeZones: ArrayList<UserTimezone>
) {
    companion object {
        /** Parses the bundled settings asset [name]; null when it is missing or can't be read. */
        fun load(context: Context, name: String): ApplicationSettingsData? = try {
            // use closes the reader even when parsing throws.
            context.assets.open(name).reader().use { Gson().fromJson(it, ApplicationSettingsData::class.java) }
        } catch (e: Exception) {
            // Catches both a missing asset and malformed JSON.
            null
        }

        /** The same settings as the bundled asset, less its zone colours and time zones. */
        fun defaultValues() = ApplicationSettingsData(
            Zoom(12f, 11f, 13f, 14f), Interval(15, 5, 1, 60, 1), 10, 30, "+15555550100", true, "support@example.com", 1f,
            arrayListOf(5, 1, 0), 500, false, AvailableOptions(arrayListOf(1, 5, 15, 30, 60), arrayListOf(15, 30, 60)), 30,
            Clustering(false, 10, 100), DotColors("#1A5CA8", "#D32F2F", "#2E7D32", "#F29D38", "#7B1FA2"),
            AppSettingsEndpoint("http://127.0.0.1:8089/api/mobile/", "https://mobile.obnenor.com/api/mobile/",
                "account/reset-password", "account/forgot-password"),
            arrayListOf(), arrayListOf()
        )
    }

    data class Zoom(
        val default: Float,
        val showZones: Float,
        val showPredators: Float,
        val showDots: Float
    )

    data class Interval(
        val defaultReporting: Int,
        val trackingCheckIn: Int,
        val trackingSOS: Int,
        val infoReporting: Int,
        val mapViewRefresh: Int,
    )

    data class AvailableOptions(
        val reportingInterval: ArrayList<Int>,
        val reportingIntervalScheduled: ArrayList<Int>,
    )

    data class Clustering(
        val defaultEnabled: Boolean,
        val minPins: Int,
        val maxPins: Int,
    )

    /**
     * Colours stay as strings such as "#1A5CA8" and are not parsed here.
     */
    data class DotColors(
        val normal: String,
        val SOS: String,
        val logLocation: String,
        val timedSession: String,
        val missedCheckout: String,
    )
}
