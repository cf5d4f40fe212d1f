/*
 * Holds a device type id, read from JSON key id and stored in Room column deviceTypeId.
 */
package com.obnenor.mobile.data.network.request.device_report

import androidx.room.ColumnInfo

import com.google.gson.annotations.SerializedName as b

data class DeviceType(
    @b("id")
    @ColumnInfo(
        name = "deviceTypeId"
    ) val deviceTypeId: Int,
)
