/*
 * Gson maps one JSON list entry onto nullable fields, and the entry derives a map position from
 * its coordinates.
 */
package com.obnenor.mobile.data.network.response

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName as b

data class PredatorsListItem(

	@field:b("address")
	val address: String? = null,

	@field:b("distance")
	val distance: Double? = null,

	@field:b("image")
	val image: String? = null,

	@field:b("latitude") val latitude: Double? = null,

	@field:b("longitude") val longitude: Double? = null,

	@field:b("name")
	val name: String? = null,

	@field:b("offenderId")
	val offenderId: String? = null,
){
	/**
	 * The position is recomputed on each read, and a missing latitude or longitude becomes 0.0, so
	 * an entry without coordinates gives LatLng(0.0, 0.0), not null.
	 */
	val latLng:LatLng get() = LatLng(latitude?:0.0,longitude?:0.0)
}
