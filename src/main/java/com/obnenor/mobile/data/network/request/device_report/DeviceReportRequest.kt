/*
 * Builds the JSON body of a device report: the data class holds the fields Gson writes, and its
 * companion init fills one instance from a stored DeviceReportData record. Each constructor
 * parameter carries a Gson SerializedName key through the b alias, except sosActivationType, which
 * has none and so is written under its own property name. The send time is not copied from the
 * stored record; init stamps it with the current clock when it is called.
 */
package com.obnenor.mobile.data.network.request.device_report

import app.support.CommonUtils
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.db.ScheduledDay
import report.ReportCategory
import report.ReportClass
import com.google.gson.annotations.SerializedName as b
import java.util.Date

/**
 * Some JSON keys differ from the property names: userName is written as carrierName, and
 * timedCheckinStatus as timedCheckInStatus. The var properties can be reassigned after
 * construction. Only reportingType has a default, null.
 */
data class DeviceReportRequest(
    @b("deviceType")
    val deviceType: DeviceType?,

    @b("imei")
    val imei: String?,

    @b("sendTime")
    var sendTime: String?,

    @b("latitude")
    val latitude: Double?,

    @b("longitude")
    val longitude: Double?,

    @b("address")
    var address: String?,

    @b("altitude")
    val altitude: Double?,

    @b("velocity")
    val velocity: Float?,

    @b("batteryLevel")
    val batteryLevel: Float?,

    @b("gpsTime")
    val gpsTime: String?,

    @b("deviceName")
    val deviceName: String?,

    @b("firmwareVersion")
    val firmwareVersion: String?,

    @b("gpsAccuracy")
    val gpsAccuracy: Float?,

    @b("carrierName")
    val userName: String?,

    @b("reportingInterval")
    var reportingInterval: Int?,

    @b("sos")
    var sos: Boolean?,

    @b("checkIn")
    var checkIn: Boolean?,

    @b("checkInExpirationMinutes")
    var checkInExpirationMinutes: Int?,

    @b("checkInNote")
    var checkInNote: String?,

    @b("timedCheckInStatus")
    var timedCheckinStatus: String?,

    @b("gpsSignalStrength")
    var gpsSignalStrength: Float?,

    @b("reportClass")
    var reportClass: ReportClass?,

    @b("sosPhoneCall")
    var sosPhoneCall: Boolean?,

    var sosActivationType: ReportCategory?,

    @b("manualAddress")
    var manualAddress: String?,

    @b("manualLat")
    var manualLat: Double?,

    @b("manualLon")
    var manualLon: Double?,

    @b("buffered")
    var buffered: Boolean?,

    @b("lastKnown")
    var lastKnown: Boolean?,

    @b("reportingType")
    var reportingType: String? = null,

    @b("scheduledReportingInterval")
    var scheduledReportingInterval: ArrayList<ScheduledDay>?

    ) {

        companion object {
            /**
             * Arguments are passed by position, so they must stay in the constructor's order. Many
             * neighbouring parameters share a type (Double, Boolean, String), so a reordering
             * would still compile but would send values under the wrong keys. Stored names are
             * mapped onto request fields; for example, appVersion becomes firmwareVersion and
             * attachments becomes scheduledReportingInterval. batteryLevel and reportingInterval
             * are converted through safe calls, so a null stays null instead of failing.
             */
            fun init(data: DeviceReportData) : DeviceReportRequest =
                DeviceReportRequest(
                    data.deviceType,
                    data.imei,
                    CommonUtils.formatIsoTimestamp(Date(System.currentTimeMillis())),  // sendtime
                    data.latitude,  // latitude
                    data.longitude,  // longitude
                    data.address,  // address
                    data.altitude,  // altitude
                    data.velocity,  // velocity
                    data.batteryLevel?.toFloat(),  // battery level
                    data.gpsTime,  // GPS time
                    data.deviceName,  // device name
                    data.appVersion,  // Firmware version
                    data.gpsAccuracy,  // GPS accuracy
                    data.userName,  // user name
                    data.reportingInterval?.toInt(),  // reporting interval
                    data.sos,  // sos
                    data.checkIn,  // check In
                    data.checkInExpirationMinutes,  // check In Expiration Minutes
                    data.checkInMessage,  // check In Note
                    data.checkInStatus,  // Timed Checkin Status
                    data.extraValue, // gpsSignal strength
                    data.reportClass, //report class
                    data.extraOption, // sos from phone call
                    data.reportCategory, // sos activation type
                    data.locationName, //  manual address
                    data.overrideLatitude, // manual latitude
                    data.overrideLongitude, // manual longitude
                    data.extraState, // buffered
                    data.secondaryFlag, //last known
                    data.extraData, // reporting type
                    data.attachments,  // scheduled report days
                )

        }


}
