package com.obnenor.mobile.data.network.response

import s5.b

// Response from cancelling an accidental dispatch; every flag may be absent.
data class CancelAccidentalDispatchResponse(
    @b("sosClear")
    val sosClear: Boolean? = null,
    @b("sosFlag")
    val isSOS: Boolean? = null,
    @b("checkIn")
    val checkIn: Boolean? = null
)
