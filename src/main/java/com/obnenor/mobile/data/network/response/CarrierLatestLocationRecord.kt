/*
 * Holds one carrier's latest reported location, read from JSON through the Gson field names and
 * shown on a map as a cluster item. The map position uses the manual coordinates when both are
 * present; otherwise it uses the reported latitude and longitude, with 0.0 for any missing value.
 * Selection, marker image and marker type are kept in body fields. Callers set them: marker type
 * through setMarkerType and image through setCarrierMarkerImage. The record travels between
 * Android components as a Parcel. writeToParcel and CREATOR must read and write fields in the same
 * order.
 */
package com.obnenor.mobile.data.network.response

import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils
import com.obnenor.mobile.utils.MarkerType
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.google.android.gms.maps.model.BitmapDescriptor as MarkerImage
import app.support.CommonUtils

data class CarrierLatestLocationRecord(
    @SerializedName("id") val carriedId: String? = null,
    @SerializedName("imei") val imei: String? = null,
    @SerializedName("sendTime") val sendTime: Long? = null,
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("longitude") var longitude: Double? = null,
    @SerializedName("batteryLevel") val batteryLevel: Double? = null,
    @SerializedName("gpsTime") val gpsTime: Long? = null,
    @SerializedName("carrierName") var carrierName: String? = null,
    @SerializedName("carrierPhone") private val carrierPhone: String? = null,
    @SerializedName("phone") private val phone: String? = null,
    @SerializedName("alertSettingGroups") val alertSettingGroups: Map<String, String>? = null,
    @SerializedName("sos") val sos: Boolean? = null,
    @SerializedName("deviceType") val deviceType: DeviceType? = null,
    @SerializedName("manualAddress") var manualAddress: String? = null,
    @SerializedName("manualLat") var manualLat: Double? = null,
    @SerializedName("manualLon") var manualLon: Double? = null
) : Parcelable, ClusterItem {

    /**
     * Body properties are left out of the data-class equals, hashCode, toString and copy and are
     * not parcelled, so an unparcelled or cloned record starts with these defaults.
     */
    var isSelected: Boolean = false
    var markerImage: MarkerImage? = null
    var markerType: MarkerType = MarkerType.Default

    /**
     * The positional arguments cover the first thirteen constructor parameters only, so the clone
     * has null manualAddress, manualLat and manualLon and its position comes from latitude and
     * longitude.
     */
    fun cloneRecord() = CarrierLatestLocationRecord(
        carriedId, imei, sendTime, latitude, longitude, batteryLevel, gpsTime, carrierName, carrierPhone,
        phone, alertSettingGroups, sos, deviceType

    )

    /**
     * Capitalises the first character with the default locale, for example "tracker" becomes
     * "Tracker"; a null deviceType or name gives "".
     */
    fun getDeviceName() = deviceType?.deviceName?.replaceFirstChar {
        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
    } ?: ""

    /**
     * A null gpsTime is formatted as epoch 0 in the given zone; the pattern uses a 12-hour clock
     * with an AM/PM marker taken from the default locale.
     */
    fun getDisplayTime(timezoneId: String): String {
        val cal: Calendar = Calendar.getInstance()
        cal.timeInMillis = gpsTime ?: 0
        return SimpleDateFormat("MM.dd.yyyy • hh:mm aa").run {
            timeZone = CommonUtils.getTimeZoneOrDefault(timezoneId)
            format(cal.time)
        }
    }

    /**
     * Returns a value only when the map has exactly one entry; an empty map, a map with several
     * entries, or a null map all give null.
     */
    fun getGroupName(): String? {
        return alertSettingGroups?.entries?.singleOrNull()?.value
    }

    fun getGroups() = alertSettingGroups?.toList()
    /**
     * Keys come in the map's iteration order.
     */
    fun getGroupsIds() = alertSettingGroups?.toList()?.map { it.first }
    /**
     * getLat and getLng fall back per coordinate, unlike getLatLng, which needs both manual
     * values: with manualLat=1.0, manualLon=null and latitude=5.0, getLat gives 1.0 but getLatLng
     * uses 5.0.
     */
    fun getLat() = manualLat ?: latitude ?: .0
    fun getLatLng() = if (isManualFieldExists()) LatLng(manualLat ?: .0, manualLon ?: .0)
    else LatLng(latitude ?: .0, longitude ?: .0)

    fun getLng() = manualLon ?: longitude ?: .0

    fun getPhoneNumber() = carrierPhone

    /**
     * Checks only the reported coordinates; manual coordinates are not considered.
     */
    fun hasNoLocation() =
        latitude == null || longitude == null || latitude?.isNaN() == true || longitude?.isNaN() == true

    fun setCarrierMarkerImage(markerImage: MarkerImage?) {
        this.markerImage = markerImage
    }

    // SOS wins; otherwise a record not sent today is shown as old data.
    fun setMarkerType() {
        markerType = if (sos == true) {
            MarkerType.SOS
        } else {
            // A null sendTime is treated as epoch 0, which is never today, so such a record gets
            // OldData.
            if (!DateUtils.isToday(sendTime ?: 0L)) MarkerType.OldData else MarkerType.Default
        }
    }

    private fun isManualFieldExists() = manualLat != null && manualLon != null

    override fun describeContents() = 0
    /**
     * Each nullable number, Boolean, map or DeviceType is preceded by an int flag: 0 for null with
     * nothing after it, or 1 followed by the value. Strings are written directly because
     * writeString accepts null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(carriedId)
        out.writeString(imei)
        if (sendTime == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(sendTime)
        }
        if (latitude == null) out.writeInt(0) else {
            out.writeInt(1)
            // The double-bang is needed because a var property cannot be smart-cast after the null
            // check.
            out.writeDouble(latitude!!)
        }
        if (longitude == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(longitude!!)
        }
        if (batteryLevel == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(batteryLevel)
        }
        if (gpsTime == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(gpsTime)
        }

        out.writeString(carrierName)
        out.writeString(carrierPhone)
        out.writeString(phone)
        // Encoded as flag, entry count, then key and value strings in iteration order; two entries
        // take 1, 2, k1, v1, k2, v2.
        if (alertSettingGroups == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(alertSettingGroups.size)
            for (entry in alertSettingGroups.entries) {
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        }
        if (sos == null) out.writeInt(0) else {
            out.writeInt(1)
            // The Boolean is stored as an int, 1 for true and 0 for false.
            out.writeInt(if (sos) 1 else 0)
        }
        if (deviceType == null) out.writeInt(0) else {
            out.writeInt(1)
            deviceType.writeToParcel(out, flags)
        }
        out.writeString(manualAddress)
        if (manualLat == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(manualLat!!)
        }
        if (manualLon == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(manualLon!!)
        }
    }

    /**
     * Cluster placement follows the same manual-first rule as getLatLng; title, snippet and
     * z-index are left null.
     */
    override fun getPosition(): LatLng = getLatLng()

    override fun getTitle(): String? = null

    override fun getSnippet(): String? = null

    override fun getZIndex(): Float? = null

    data class DeviceType(
        @SerializedName("name") val deviceName: String? = "",
        @SerializedName("display") val displayName: String? = "",
        @SerializedName("category") val deviceCategory: String? = ""
    ) : Parcelable {

        /**
         * Produces the same text as the generated data-class toString.
         */
        override fun toString() = "DeviceType(deviceName=$deviceName, displayName=$displayName, deviceCategory=$deviceCategory)"

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(deviceName)
            out.writeString(displayName)
            out.writeString(deviceCategory)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeviceType> {
                // Reads the three strings in the order writeToParcel wrote them.
                override fun createFromParcel(parcel: Parcel) = DeviceType(
                    deviceName = parcel.readString(),
                    displayName = parcel.readString(),
                    deviceCategory = parcel.readString(),
                )


                override fun newArray(size: Int) = arrayOfNulls<DeviceType?>(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarrierLatestLocationRecord> {
            // Each readInt consumes a presence flag before the value it guards, so the argument
            // order here must match writeToParcel exactly or every later field is misread.
            override fun createFromParcel(parcel: Parcel) = CarrierLatestLocationRecord(
                carriedId = parcel.readString(),
                imei = parcel.readString(),
                sendTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                latitude = if (parcel.readInt() == 0) null else parcel.readDouble(),
                longitude = if (parcel.readInt() == 0) null else parcel.readDouble(),
                batteryLevel = if (parcel.readInt() == 0) null else parcel.readDouble(),
                gpsTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                carrierName = parcel.readString(),
                carrierPhone = parcel.readString(),
                phone = parcel.readString(),
                alertSettingGroups = if (parcel.readInt() == 0) null else LinkedHashMap<String, String>().also {
                    // Rebuilds the map as a LinkedHashMap in written order; the double-bangs throw
                    // if a null key or value was written.
                    repeat(parcel.readInt()) { _ ->
                        it[parcel.readString()!!] = parcel.readString()!!
                    }
                },
                sos = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                deviceType = if (parcel.readInt() == 0) null else DeviceType.CREATOR.createFromParcel(parcel),
                manualAddress = parcel.readString(),
                manualLat = if (parcel.readInt() == 0) null else parcel.readDouble(),
                manualLon = if (parcel.readInt() == 0) null else parcel.readDouble()
            )

            // Parcelable.Creator requires newArray; it returns an array of nulls of the requested
            // size.
            override fun newArray(size: Int) = arrayOfNulls<CarrierLatestLocationRecord?>(size)
        }
    }
}
