package com.obnenor.mobile.data.network.response

import com.google.gson.annotations.SerializedName as b

// Response from cancelling an accidental dispatch; every flag may be absent.
data class CancelAccidentalDispatchResponse(
    @b("sosClear")
    val sosClear: Boolean? = null,
    @b("sosFlag")
    val isSOS: Boolean? = null,
    @b("checkIn")
    val checkIn: Boolean? = null
)
