/*
 * Holds one reported location, which Room stores as a row of the "my_locations" table and Gson
 * maps to JSON through SerializedName, imported as b. Its helpers turn the stored fields into
 * display strings, a map position and a marker type. Whenever manualLat and manualLon are both
 * set, getRecordAddress and getLatLng use the manual fields in place of the GPS ones. markerType
 * and idx are not stored, and only setMarkerTypeAndIdx assigns them.
 */
package com.obnenor.mobile.data.local.db

import android.text.format.DateUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.support.CommonUtils
import math.MathUtils
import com.obnenor.mobile.utils.MarkerType
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName as b
import util.ViewUtils
import java.text.SimpleDateFormat
import java.util.Calendar

@Entity(tableName = "my_locations")
data class LocationHistoryRecord(
  @ColumnInfo(name = "carrierName")
  @b("carrierName")
  var carrierName: String? = "",

  @ColumnInfo(name = "sendTime")
  @b("sendTime")
  var sendTime: Long? = 0,

  @ColumnInfo(name = "gpsTime")
  @b("gpsTime")
  var gpsTime: Long? = 0,

  @ColumnInfo(name = "latitude")
  @b("latitude")
  var latitude: Double? = 0.0,

  @ColumnInfo(name = "longitude")
  @b("longitude")
  var longitude: Double? = 0.0,

  @ColumnInfo(name = "batteryLevel")
  @b("batteryLevel")
  var batteryLevel: Float? = 0F,

  @ColumnInfo(name = "address")
  @b("address")
  var address: String? = null,

  @ColumnInfo(name = "gpsAccuracy")
  @b("gpsAccuracy")
  var gpsAccuracy: Float? = 0F,

  @ColumnInfo(name = "sos")
  @b("sos")
  var sos: Boolean? = null,

  @ColumnInfo(name = "manualAddress")
  @b("manualAddress")
  var manualAddress: String?,

  @ColumnInfo(name = "manualLat")
  @b("manualLat")
  var manualLat: Double? = null,

  @ColumnInfo(name = "manualLon")
  @b("manualLon")
  var manualLon: Double? = null,

  @ColumnInfo(name = "timedCheckInStatus")
  @b("timedCheckInStatus")
  var timedCheckInStatus: String? = null
) {

  /**
   * Room fills this in on insert because autoGenerate is set, so it stays 0 until the row is
   * saved.
   */
  @PrimaryKey(autoGenerate = true)
  var locationHistoryRecordId = 0

  @Ignore
  var markerType: MarkerType = MarkerType.Default

  @Ignore
  var idx = 0

  /**
   * A coordinate of exactly 0.0 counts as missing, so a point on the equator or the prime meridian
   * fails this check.
   */
  fun hasLatLng(): Boolean {
    return (latitude != null) && (latitude != 0.0)
      && (longitude != null) && (longitude != 0.0)
      && (gpsTime != null)
  }

  /**
   * Only these six fields are compared, so two records that differ only in address, accuracy, sos,
   * the manual fields or the row id still match.
   */
  fun isSameRecord(record: LocationHistoryRecord?): Boolean {
    if (record == null) {
      return false
    }
    return (carrierName == record.carrierName) && (sendTime == record.sendTime)
      && (gpsTime == record.gpsTime) && (latitude == record.latitude)
      && (longitude == record.longitude)
      && (batteryLevel == record.batteryLevel)
  }

  fun getDisplayTime(timezoneId: String): String {

    val cal = Calendar.getInstance()
    // A null sendTime is formatted as epoch 0.
    cal.timeInMillis = sendTime ?: 0

    // The pattern gives a 12-hour clock with an AM/PM marker.
    val dateFormat = SimpleDateFormat("hh:mm aa")
    dateFormat.timeZone = CommonUtils.getTimeZoneOrDefault(timezoneId)

    return dateFormat.format(cal.time)
  }

  fun getInfoWindowDateAndTime(timezoneId: String): String {

    val cal = Calendar.getInstance()
    cal.timeInMillis = sendTime ?: 0

    val dateFormat = SimpleDateFormat("MM/dd/yyyy / hh:mm aa")
    dateFormat.timeZone = CommonUtils.getTimeZoneOrDefault(timezoneId)

    return dateFormat.format(cal.time)
  }

  private fun isManualFieldExists(): Boolean {
    return (manualLat != null) && (manualLon != null)
  }

  fun getDisplayBatteryLevel(): String {
    return buildString {
      // Values of 1 or less are fractions and get scaled to percent.
      val batteryLev = (if ((batteryLevel?.toFloat() ?: 0f) > 1) {
        batteryLevel ?: 0F
      } else {
        (batteryLevel ?: 0F) * 100F
      })
      // A stored 0.85 becomes 85 and 85 stays 85, while exactly 1 is scaled to 100.
      append(MathUtils.formatDecimal(batteryLev))
      append('%')
    }
  }

  fun getRecordAddress(): String {

    if (isManualFieldExists()) {
      // When an address is null, the coordinates are joined with a comma, so 12.5 and 3.0 give
      // "12.5,3.0" and a null GPS coordinate prints as "null".
      return manualAddress ?: ("" + manualLat + "," + manualLon)
    } else {
      return address ?: ("" + latitude + "," + longitude)
    }
  }

  fun getUserName(): String {
    return carrierName ?: ""
  }

  fun getLatLng(): LatLng {
    // A null GPS coordinate becomes 0.0 here rather than failing.
    val latLng = if (isManualFieldExists()) LatLng(manualLat ?: 0.0, manualLon ?: 0.0) else LatLng(
      latitude ?: 0.0, longitude ?: 0.0)
    return latLng
  }

  fun setMarkerTypeAndIdx(idx: Int) {

    this.idx = idx

    // Only sos == true selects SOS, and every other case, today or not, yields Default.
    this.markerType = when {
      sos == true -> MarkerType.SOS
      !DateUtils.isToday(gpsTime ?: 0L) -> MarkerType.Default
      else -> MarkerType.Default
    }
  }

  fun getGPSAccuracyPercent(): Float {
    val accuracy: Float = gpsAccuracy ?: 0F

    // A null accuracy is passed on as 0, and the result is the value from ViewUtils.toPercent
    // divided by 100.
    val percent = ViewUtils.toPercent(accuracy)
    return percent / 100
  }
}
