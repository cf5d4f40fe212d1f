package com.obnenor.mobile.data.network.request

import com.google.gson.annotations.SerializedName as b

// Request body for cancelling an accidental dispatch; only the device IMEI is required.
data class CancelAccidentalDispatchRequest(
    @b("imei")
    val imei: String
)
