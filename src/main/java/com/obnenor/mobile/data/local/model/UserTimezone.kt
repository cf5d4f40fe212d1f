/*
 * Holds a timezone that Gson reads from its name, UTCOffset and id fields.
 */
package com.obnenor.mobile.data.local.model

import com.google.gson.annotations.SerializedName

data class UserTimezone(
    @field:SerializedName("name")
    val name: String,
    @field:SerializedName("UTCOffset")
    private val offset: Float,
    @field:SerializedName("id")
    val id: String,
) {
    fun formatGmtLabel(): String {
        // The offset 5.5 gives "Name (GMT +5.5)", and -3.0 gives " -3.0" because the minus sign
        // comes from the number itself; zero gives "Name (GMT)".
        val offsetStr = when {
            offset < 0 -> " $offset"
            offset > 0 -> " +$offset"
            else -> ""
        }
        return "$name (GMT${offsetStr})"
    }
}
