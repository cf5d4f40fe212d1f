/*
 * Holds one day's schedule, with a start and end time as strings, a reporting interval and a
 * disabled flag. All four are nullable and carry both Room column names and Gson names.
 */
package com.obnenor.mobile.data.local.db

import androidx.room.ColumnInfo
import com.google.gson.annotations.SerializedName as b

data class ScheduledDay(
  @ColumnInfo(name = "startTime")
  @b("startTime")
  val startTime: String?,

  @ColumnInfo(name = "endTime")
  @b("endTime")
  val endTime: String?,

  @ColumnInfo(name = "reportingInterval")
  @b("reportingInterval")
  val reportingInterval: Int?,

  @ColumnInfo(name = "disabled")
  @b("disabled")
  val disabled: Boolean?
)
