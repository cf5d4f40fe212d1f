package com.obnenor.mobile.data.local.app_settings

import com.obnenor.mobile.data.local.model.UserTimezone
import com.google.gson.annotations.SerializedName

/**
 * Gson fills appSettingsEndpoint from the "urls" key, and every other property from a key with its
 * own name, so renaming a property breaks parsing of that field. timeZones is the only var, so it
 * alone can be reassigned after parsing.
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
     * Gson matches keys case-sensitively, so SOS only reads a key spelled "SOS".
     */
    data class DotColors(
        val normal: String,
        val SOS: String,
        val logLocation: String,
        val timedSession: String,
        val missedCheckout: String,
    )
}
