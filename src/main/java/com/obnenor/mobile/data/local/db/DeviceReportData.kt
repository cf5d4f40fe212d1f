/*
 * Room entity for one row of the device_report table, holding a device's position and state plus
 * its check-in details. updateCheckIn rewrites the check-in fields in place, latLng and
 * isCheckedIn derive values from them, and toLocationHistoryRecord copies the row into a history
 * record. equals and hashCode compare the constructor properties and leave out the fields declared
 * in the class body.
 */
package com.obnenor.mobile.data.local.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.events.ExpirationDate
import app.events.SelectedAddress
import com.obnenor.mobile.data.network.request.device_report.DeviceType
import com.obnenor.mobile.utils.CheckInServerStates
import com.google.android.gms.maps.model.LatLng
import report.ReportCategory
import report.ReportClass

/**
 * deviceType and checkInStatus are the only constructor parameters without defaults, so every
 * caller must pass both, checkInStatus even when it is null.
 */
@Entity(tableName = "device_report")
class DeviceReportData(
    val email: String? = null,
    val deviceType: DeviceType,
    val imei: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val extraText: String? = null,
    val address: String? = null,
    val altitude: Double? = null,
    val velocity: Float? = null,
    val batteryLevel: Float? = null,
    var gpsTime: String? = null,
    val deviceName: String? = null,
    val appVersion: String? = "4.1.2.49",
    val gpsAccuracy: Float? = null,
    val userName: String? = null,
    var reportingInterval: Int? = null,
    var sos: Boolean? = null,
    var checkIn: Boolean? = null,
    var checkInExpirationMinutes: Int? = null,
    var checkInMessage: String? = null,
    var checkInUpdated: Boolean? = null,
    var checkInRequested: Boolean? = null,
    val extraFlag: Boolean? = null,
    var checkInStatus : String? ,
    val extraValue: Float? = null,
    var reportClass: ReportClass? = null,
    val reportCategory: ReportCategory? = null,
    val extraOption: Boolean? = null,
    var locationName: String? = null,
    var overrideLatitude: Double? = null,
    var overrideLongitude: Double? = null,
    var extraState: Boolean? = null,
    val secondaryFlag: Boolean? = null,
    val extraData: String? = null,
    val attachments: ArrayList<ScheduledDay>? = null,

    ) {

    /**
     * Stays 0 until Room inserts the row; with autoGenerate a 0 key tells Room to assign the next
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    var recordId: Int = 0

    /**
     * Set after construction and copied into the history record next to the time of the copy.
     */
    var gpsTimeMillis: Long? = null

    /** Not a column either: a report flagged so is buffered and sent but kept out of today's history. */
    var skipHistory: Boolean? = null

    /**
     * The override pair is used only when both parts are set: overrideLatitude 10.0 with
     * overrideLongitude null falls back to latitude and longitude, and a null coordinate there
     * becomes 0.0.
     */
    val latLng: LatLng get() = if (overrideLatitude == null || overrideLongitude == null) LatLng(latitude ?: 0.0, longitude ?: 0.0) else LatLng(overrideLatitude ?: 0.0, overrideLongitude ?: 0.0)

    /**
     * The second argument is the moment of conversion, not the GPS fix time, which travels
     * separately as gpsTimeMillis; checkedIn comes from the caller rather than from isCheckedIn.
     */
    fun toLocationHistoryRecord(checkedIn: Boolean): LocationHistoryRecord = LocationHistoryRecord(userName, System.currentTimeMillis(), gpsTimeMillis, latitude, longitude, batteryLevel, address, gpsAccuracy, checkedIn, locationName, overrideLatitude, overrideLongitude, checkInStatus)

    /**
     * Each comparison ignores case, and any status other than these three reads as false.
     */
    val isCheckedIn: Boolean get() = checkInStatus.equals(CheckInServerStates.InCheckIn.value, ignoreCase = true) || checkInStatus.equals(CheckInServerStates.CheckIn.value, ignoreCase = true) || checkInStatus.equals(CheckInServerStates.CheckInExtend.value, ignoreCase = true)

    /**
     * Prepares this report for a check-in or check-out by rewriting its check-in fields in place;
     * fields the arguments leave empty keep their earlier values.
     */
    fun updateCheckIn(isSos: Boolean, checkedInAddress: SelectedAddress?, location: String?, message: String?, isCheckOut: Boolean, checkedInExpiration: ExpirationDate?, isExtending: Boolean?) {
        // Cleared first so that a check-out leaves checkIn null instead of carrying an earlier
        // true.
        checkIn = null
        // Never false: an update without SOS clears the flag to null.
        sos = if (isSos) true else null
        if (!isCheckOut) {
            checkInRequested = true
            checkIn = true
        }
        when {
            // A chosen address wins over free text and also sets the override coordinates that
            // latLng returns; with no address and a blank location, locationName and the overrides
            // stay as they were.
            checkedInAddress != null -> {
                locationName = checkedInAddress.address
                overrideLatitude = checkedInAddress.lat
                overrideLongitude = checkedInAddress.lng
            }
            !location.isNullOrBlank() -> locationName = location
        }
        // No expiration stores 0; an expiration of 2 hours 30 minutes gives 2 * 60 + 30 = 150.
        if (checkedInExpiration == null) {
            checkInExpirationMinutes = 0
        } else {
            checkInExpirationMinutes = checkedInExpiration.hours * 60 + checkedInExpiration.minutes
        }

        // A null or blank message keeps the previous checkInMessage rather than clearing it.
        if (message != null && !message.isBlank()) checkInMessage = message
        checkInUpdated = true

        // When isCheckOut is false the status becomes LogLocation; otherwise it is CheckInExtend
        // only when isExtending is true, and CheckIn when it is false or null.
        checkInStatus = if (!isCheckOut) CheckInServerStates.LogLocation.value else (if (isExtending == true) CheckInServerStates.CheckInExtend.value else CheckInServerStates.CheckIn.value)
    }

    /**
     * Shows the check-in fields that toString leaves out.
     */
    fun describeCheckIn(): String = "DeviceReportData(checkIn=$checkIn, checkInExpirationMinutes='$checkInExpirationMinutes')"

    /**
     * Covers only part of the fields, omitting check-in state, overrides and extras; quoted fields
     * print as 'null' when unset.
     */
    override fun toString(): String {
        return "DeviceReportData(id=$recordId, email='$email', deviceType=$deviceType, imei='$imei', latitude=$latitude, longitude=$longitude, address=$address, altitude=$altitude, velocity=$velocity, batteryLevel=$batteryLevel, gpsTime=$gpsTime, deviceName='$deviceName', gpsAccuracy=$gpsAccuracy, userName='$userName', reportingInterval=$reportingInterval, sos=$sos)"
    }

    /**
     * Compares all 35 constructor properties in declaration order and ignores recordId,
     * gpsTimeMillis and skipHistory, so a stored row equals an unsaved copy with the same values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceReportData) return false
        if (email != other.email) return false
        if (deviceType != other.deviceType) return false
        if (imei != other.imei) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (extraText != other.extraText) return false
        if (address != other.address) return false
        if (altitude != other.altitude) return false
        if (velocity != other.velocity) return false
        if (batteryLevel != other.batteryLevel) return false
        if (gpsTime != other.gpsTime) return false
        if (deviceName != other.deviceName) return false
        if (appVersion != other.appVersion) return false
        if (gpsAccuracy != other.gpsAccuracy) return false
        if (userName != other.userName) return false
        if (reportingInterval != other.reportingInterval) return false
        if (sos != other.sos) return false
        if (checkIn != other.checkIn) return false
        if (checkInExpirationMinutes != other.checkInExpirationMinutes) return false
        if (checkInMessage != other.checkInMessage) return false
        if (checkInUpdated != other.checkInUpdated) return false
        if (checkInRequested != other.checkInRequested) return false
        if (extraFlag != other.extraFlag) return false
        if (checkInStatus != other.checkInStatus) return false
        if (extraValue != other.extraValue) return false
        if (reportClass != other.reportClass) return false
        if (reportCategory != other.reportCategory) return false
        if (extraOption != other.extraOption) return false
        if (locationName != other.locationName) return false
        if (overrideLatitude != other.overrideLatitude) return false
        if (overrideLongitude != other.overrideLongitude) return false
        if (extraState != other.extraState) return false
        if (secondaryFlag != other.secondaryFlag) return false
        if (extraData != other.extraData) return false
        if (attachments != other.attachments) return false
        return true
    }

    /**
     * Combines the same 35 properties with the usual multiplier 31, with null counting as 0.
     * Several of them are var and attachments is a mutable list, so changing one alters the hash,
     * and a record should not change while it sits in a hash-based set or map.
     */
    override fun hashCode(): Int {
        var result = email?.hashCode() ?: 0
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + (imei?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (extraText?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (altitude?.hashCode() ?: 0)
        result = 31 * result + (velocity?.hashCode() ?: 0)
        result = 31 * result + (batteryLevel?.hashCode() ?: 0)
        result = 31 * result + (gpsTime?.hashCode() ?: 0)
        result = 31 * result + (deviceName?.hashCode() ?: 0)
        result = 31 * result + (appVersion?.hashCode() ?: 0)
        result = 31 * result + (gpsAccuracy?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (reportingInterval?.hashCode() ?: 0)
        result = 31 * result + (sos?.hashCode() ?: 0)
        result = 31 * result + (checkIn?.hashCode() ?: 0)
        result = 31 * result + (checkInExpirationMinutes?.hashCode() ?: 0)
        result = 31 * result + (checkInMessage?.hashCode() ?: 0)
        result = 31 * result + (checkInUpdated?.hashCode() ?: 0)
        result = 31 * result + (checkInRequested?.hashCode() ?: 0)
        result = 31 * result + (extraFlag?.hashCode() ?: 0)
        result = 31 * result + (checkInStatus?.hashCode() ?: 0)
        result = 31 * result + (extraValue?.hashCode() ?: 0)
        result = 31 * result + (reportClass?.hashCode() ?: 0)
        result = 31 * result + (reportCategory?.hashCode() ?: 0)
        result = 31 * result + (extraOption?.hashCode() ?: 0)
        result = 31 * result + (locationName?.hashCode() ?: 0)
        result = 31 * result + (overrideLatitude?.hashCode() ?: 0)
        result = 31 * result + (overrideLongitude?.hashCode() ?: 0)
        result = 31 * result + (extraState?.hashCode() ?: 0)
        result = 31 * result + (secondaryFlag?.hashCode() ?: 0)
        result = 31 * result + (extraData?.hashCode() ?: 0)
        result = 31 * result + (attachments?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Holds the values of three states, none of them an entry that isCheckedIn tests.
         */
        val checkInStateValues = arrayOf<String>(CheckInServerStates.MissedCheckOut.value, CheckInServerStates.CheckedOut.value, CheckInServerStates.WrongPin.value)
    }
}
