package com.obnenor.mobile.data.network.request

import s5.b

/**
 * A search point as lat/lng plus a distance; all three are required.
 */
data class PredatorsListRequest(
    @b("lat") val lat: Double,
    @b("lng") val lng: Double,
    @b("distance") val distance: Double,
)
