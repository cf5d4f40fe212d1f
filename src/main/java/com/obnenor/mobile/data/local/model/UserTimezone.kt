package com.obnenor.mobile.data.local.model

import serialization.JsonName

data class UserTimezone(
    @field:JsonName("name")
    val name: String,
    @field:JsonName("UTCOffset")
    private val offset: Float,
    @field:JsonName("id")
    val id: String,
) {
    /**
     * Float keeps its decimal: -5.0 gives "Name (GMT -5.0)", 5.5 gives "Name (GMT +5.5)", 0 gives
     * "Name (GMT)".
     */
    fun formatGmtLabel(): String {
        val offsetStr = when {
            offset < 0 -> " $offset"
            offset > 0 -> " +$offset"
            else -> ""
        }
        return "$name (GMT${offsetStr})"
    }
}
