/*
 * Request body with a latitude, longitude and distance, sent under keys lat, lng and distance.
 */
package com.obnenor.mobile.data.network.request

import com.google.gson.annotations.SerializedName as b

data class PredatorsListRequest(
    @b("lat") val lat: Double,
    @b("lng") val lng: Double,
    @b("distance") val distance: Double,
)
