/*
 * Gson-mapped device status; every field defaults to null, so a key absent from the JSON stays
 * null; only sosClear and timedCheckInStatus can be reassigned.
 */
package com.obnenor.mobile.data.network.response

import com.google.gson.annotations.SerializedName as b

data class DeviceReportResponse(
    @b("imei") val imei: String? = null,
    @b("sosFlag") val isSOS: Boolean? = null,
    @b("sosClear") var sosClear: Boolean? = null,
    @b("checkIn") val checkIn: Boolean? = null,
    @b("timedCheckinStatus") var timedCheckInStatus: String? = null
)
