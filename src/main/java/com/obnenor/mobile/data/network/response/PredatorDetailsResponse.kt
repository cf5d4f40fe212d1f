/*
 * Gson fills each nullable String field from the JSON key named in its annotation and leaves it
 * null when the key is missing. The record is Parcelable, so it can be put into an Intent or
 * Bundle.
 */
package com.obnenor.mobile.data.network.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as b

/**
 * Parcelize generates writeToParcel and CREATOR from the constructor properties, so every property
 * must keep a type it can write.
 */
@Parcelize
data class PredatorDetailsResponse(

    @field:b("address")
    var address: String? = null,

    @field:b("conviction")
    var conviction: String? = null,

    @field:b("dob")
    var dob: String? = null,

    @field:b("eye")
    var eye: String? = null,

    @field:b("gender")
    var gender: String? = null,

    @field:b("hair")
    var hair: String? = null,

    @field:b("height")
    var height: String? = null,

    @field:b("name")
    var name: String? = null,

    @field:b("offenderId")
    var offenderId: String? = null,

    @field:b("race")
    var race: String? = null,

    @field:b("showd")
    var showd: String? = null,

    @field:b("type")
    var type: String? = null,

    @field:b("weight")
    var weight: String? = null
) : Parcelable
