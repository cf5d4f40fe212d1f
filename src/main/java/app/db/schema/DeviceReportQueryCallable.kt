/*
 * Runs a prepared Room query and turns its result into one of three shapes, chosen by the integer
 * kind given at construction. Kind 0 builds a full DeviceReportData from the first row, kind 1
 * gives a nullable Int from the first column, and any other kind gives a nullable Boolean from
 * that column. call() reads at most one row and returns null when the result has no rows. Each
 * branch closes its cursor and releases the query in a finally block. The scheduled reporting
 * interval column is decoded from JSON with Gson, using the generic type carried by
 * ScheduledDayListToken.
 */
package app.db.schema

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomDatabase
import report.ReportCategory
import report.ReportClass
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.db.ScheduledDay
import com.obnenor.mobile.data.network.request.device_report.DeviceType
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.concurrent.Callable

/**
 * Holds the DAO, whose database property is cast to RoomDatabase for querying, the prepared query
 * with its arguments already bound, and the kind that decides how the first row is read; since
 * call() releases sqlQuery, an instance should not be run a second time.
 */
internal class DeviceReportQueryCallable(
	val `database`: DeviceReportDao_Impl,
	val sqlQuery: RoomSQLiteQuery,
	val queryKind: Int,
) : Callable<Any?> {
	// 0 reads a full report row, 1 a single integer, anything else a single boolean.
	public override fun call(): Any? {
		// Each branch returns from inside its try, so its finally block still closes the cursor
		// and releases the query before the value leaves call(), even when a conversion throws.
		when (queryKind ) {
			// All column indexes are looked up before the cursor moves, so a query whose
			// projection lacks any of these names throws even when it matches no rows.
			0 -> {
				val _result: DeviceReportData?
				val _cursor: Cursor = androidx.room.util.query(database.database as RoomDatabase,
						sqlQuery, false, null)
				try {
					val _cursorIndexOfEmail: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"email")
					val _cursorIndexOfImei: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"imei")
					val _cursorIndexOfLatitude: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"latitude")
					val _cursorIndexOfLongitude: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"longitude")
					val _cursorIndexOfRealCurrentAddress: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "realCurrentAddress")
					val _cursorIndexOfAddress: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"address")
					val _cursorIndexOfAltitude: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"altitude")
					val _cursorIndexOfVelocity: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"velocity")
					val _cursorIndexOfBatteryLevel: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"batteryLevel")
					val _cursorIndexOfGpsTime: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"gpsTime")
					val _cursorIndexOfDeviceName: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"deviceName")
					val _cursorIndexOfFirmwareVersion: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "firmwareVersion")
					val _cursorIndexOfGpsAccuracy: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"gpsAccuracy")
					val _cursorIndexOfUserName: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"userName")
					val _cursorIndexOfReportingInterval: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "reportingInterval")
					val _cursorIndexOfSos: Int = androidx.room.util.getColumnIndexOrThrow(_cursor, "sos")
					val _cursorIndexOfCheckIn: Int = androidx.room.util.getColumnIndexOrThrow(_cursor,
						"checkIn")
					val _cursorIndexOfCheckInExpirationMinutes: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "checkInExpirationMinutes")
					val _cursorIndexOfCheckInNote: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "checkInNote")
					val _cursorIndexOfPerformedDuringCheckIn: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "performedDuringCheckIn")
					val _cursorIndexOfLogLocation: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "logLocation")
					val _cursorIndexOfInfoReport: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "infoReport")
					val _cursorIndexOfTimedCheckinStatus: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "timedCheckinStatus")
					val _cursorIndexOfGpsSignalStrength: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "gpsSignalStrength")
					val _cursorIndexOfReportClass: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "reportClass")
					val _cursorIndexOfSosActivationType: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "sosActivationType")
					val _cursorIndexOfSosPhoneCall: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "sosPhoneCall")
					val _cursorIndexOfManualAddress: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "manualAddress")
					val _cursorIndexOfManualLat: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "manualLat")
					val _cursorIndexOfManualLon: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "manualLon")
					val _cursorIndexOfBuffered: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "buffered")
					val _cursorIndexOfLastKnown: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "lastKnown")
					val _cursorIndexOfReportingType: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "reporting_type")
					val _cursorIndexOfScheduledReportingInterval: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "scheduled_reporting_interval")
					val _cursorIndexOfRecordId: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "id")
					val _cursorIndexOfDeviceTypeId: Int =
							androidx.room.util.getColumnIndexOrThrow(_cursor, "deviceTypeId")
					// Only the first row is read and any further rows are ignored; an empty result
					// sets _result to null.
					if (_cursor.moveToFirst()) {
						// Each nullable column follows the same pattern: isNull is checked first,
						// so SQL NULL stays null instead of going through the typed getter.
						val _tmpEmail: String?
						if (_cursor.isNull(_cursorIndexOfEmail)) {
							_tmpEmail = null
						} else {
							_tmpEmail = _cursor.getString(_cursorIndexOfEmail)
						}
						val _tmpImei: String?
						if (_cursor.isNull(_cursorIndexOfImei)) {
							_tmpImei = null
						} else {
							_tmpImei = _cursor.getString(_cursorIndexOfImei)
						}
						val _tmpLatitude: Double?
						if (_cursor.isNull(_cursorIndexOfLatitude)) {
							_tmpLatitude = null
						} else {
							_tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude)
						}
						val _tmpLongitude: Double?
						if (_cursor.isNull(_cursorIndexOfLongitude)) {
							_tmpLongitude = null
						} else {
							_tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude)
						}
						val _tmpRealCurrentAddress: String?
						if (_cursor.isNull(_cursorIndexOfRealCurrentAddress)) {
							_tmpRealCurrentAddress = null
						} else {
							_tmpRealCurrentAddress = _cursor.getString(_cursorIndexOfRealCurrentAddress)
						}
						val _tmpAddress: String?
						if (_cursor.isNull(_cursorIndexOfAddress)) {
							_tmpAddress = null
						} else {
							_tmpAddress = _cursor.getString(_cursorIndexOfAddress)
						}
						val _tmpAltitude: Double?
						if (_cursor.isNull(_cursorIndexOfAltitude)) {
							_tmpAltitude = null
						} else {
							_tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude)
						}
						val _tmpVelocity: Float?
						if (_cursor.isNull(_cursorIndexOfVelocity)) {
							_tmpVelocity = null
						} else {
							_tmpVelocity = _cursor.getFloat(_cursorIndexOfVelocity)
						}
						val _tmpBatteryLevel: Float?
						if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
							_tmpBatteryLevel = null
						} else {
							_tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel)
						}
						val _tmpGpsTime: String?
						if (_cursor.isNull(_cursorIndexOfGpsTime)) {
							_tmpGpsTime = null
						} else {
							_tmpGpsTime = _cursor.getString(_cursorIndexOfGpsTime)
						}
						val _tmpDeviceName: String?
						if (_cursor.isNull(_cursorIndexOfDeviceName)) {
							_tmpDeviceName = null
						} else {
							_tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName)
						}
						val _tmpFirmwareVersion: String?
						if (_cursor.isNull(_cursorIndexOfFirmwareVersion)) {
							_tmpFirmwareVersion = null
						} else {
							_tmpFirmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion)
						}
						val _tmpGpsAccuracy: Float?
						if (_cursor.isNull(_cursorIndexOfGpsAccuracy)) {
							_tmpGpsAccuracy = null
						} else {
							_tmpGpsAccuracy = _cursor.getFloat(_cursorIndexOfGpsAccuracy)
						}
						val _tmpUserName: String?
						if (_cursor.isNull(_cursorIndexOfUserName)) {
							_tmpUserName = null
						} else {
							_tmpUserName = _cursor.getString(_cursorIndexOfUserName)
						}
						val _tmpReportingInterval: Int?
						if (_cursor.isNull(_cursorIndexOfReportingInterval)) {
							_tmpReportingInterval = null
						} else {
							_tmpReportingInterval = _cursor.getInt(_cursorIndexOfReportingInterval)
						}
						// Flags are stored as integers and mapped with != 0, so 0 gives false, 1
						// or any other value such as 5 or -1 gives true, and NULL stays null; the
						// same rule holds for every Boolean column below.
						val _tmpSos: Boolean?
						val _tmp: Int?
						if (_cursor.isNull(_cursorIndexOfSos)) {
							_tmp = null
						} else {
							_tmp = _cursor.getInt(_cursorIndexOfSos)
						}
						_tmpSos = _tmp?.let { it != 0 }
						val _tmpCheckIn: Boolean?
						val _tmp_1: Int?
						if (_cursor.isNull(_cursorIndexOfCheckIn)) {
							_tmp_1 = null
						} else {
							_tmp_1 = _cursor.getInt(_cursorIndexOfCheckIn)
						}
						_tmpCheckIn = _tmp_1?.let { it != 0 }
						val _tmpCheckInExpirationMinutes: Int?
						if (_cursor.isNull(_cursorIndexOfCheckInExpirationMinutes)) {
							_tmpCheckInExpirationMinutes = null
						} else {
							_tmpCheckInExpirationMinutes = _cursor.getInt(_cursorIndexOfCheckInExpirationMinutes)
						}
						val _tmpCheckInNote: String?
						if (_cursor.isNull(_cursorIndexOfCheckInNote)) {
							_tmpCheckInNote = null
						} else {
							_tmpCheckInNote = _cursor.getString(_cursorIndexOfCheckInNote)
						}
						val _tmpPerformedDuringCheckIn: Boolean?
						val _tmp_2: Int?
						if (_cursor.isNull(_cursorIndexOfPerformedDuringCheckIn)) {
							_tmp_2 = null
						} else {
							_tmp_2 = _cursor.getInt(_cursorIndexOfPerformedDuringCheckIn)
						}
						_tmpPerformedDuringCheckIn = _tmp_2?.let { it != 0 }
						val _tmpLogLocation: Boolean?
						val _tmp_3: Int?
						if (_cursor.isNull(_cursorIndexOfLogLocation)) {
							_tmp_3 = null
						} else {
							_tmp_3 = _cursor.getInt(_cursorIndexOfLogLocation)
						}
						_tmpLogLocation = _tmp_3?.let { it != 0 }
						val _tmpInfoReport: Boolean?
						val _tmp_4: Int?
						if (_cursor.isNull(_cursorIndexOfInfoReport)) {
							_tmp_4 = null
						} else {
							_tmp_4 = _cursor.getInt(_cursorIndexOfInfoReport)
						}
						_tmpInfoReport = _tmp_4?.let { it != 0 }
						val _tmpTimedCheckinStatus: String?
						if (_cursor.isNull(_cursorIndexOfTimedCheckinStatus)) {
							_tmpTimedCheckinStatus = null
						} else {
							_tmpTimedCheckinStatus = _cursor.getString(_cursorIndexOfTimedCheckinStatus)
						}
						val _tmpGpsSignalStrength: Float?
						if (_cursor.isNull(_cursorIndexOfGpsSignalStrength)) {
							_tmpGpsSignalStrength = null
						} else {
							_tmpGpsSignalStrength = _cursor.getFloat(_cursorIndexOfGpsSignalStrength)
						}
						val _tmpReportClass: ReportClass?
						if (_cursor.isNull(_cursorIndexOfReportClass)) {
							_tmpReportClass = null
						} else {
							val _tmp_5: String
							_tmp_5 = _cursor.getString(_cursorIndexOfReportClass)
							// The stored text must match one of the two listed strings exactly,
							// including letter case; any other value throws
							// IllegalArgumentException, which abandons the whole row rather than
							// leaving only this field null.
							_tmpReportClass = when(_tmp_5) {
								"MBHBT" -> ReportClass.MBHBT
								"ReportMBMCO" -> ReportClass.ReportMBMCO
								else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _tmp_5)
							}
						}
						// The sosActivationType column fills the ReportCategory argument and is
						// converted with the same exact-match rule as reportClass, so an unknown
						// string also fails the row.
						val _tmpReportCategory: ReportCategory?
						if (_cursor.isNull(_cursorIndexOfSosActivationType)) {
							_tmpReportCategory = null
						} else {
							val _tmp_6: String
							_tmp_6 = _cursor.getString(_cursorIndexOfSosActivationType)
							_tmpReportCategory = when(_tmp_6) {
								"button" -> ReportCategory.button
								"screen" -> ReportCategory.screen
								else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _tmp_6)
							}
						}
						val _tmpSosPhoneCall: Boolean?
						val _tmp_7: Int?
						if (_cursor.isNull(_cursorIndexOfSosPhoneCall)) {
							_tmp_7 = null
						} else {
							_tmp_7 = _cursor.getInt(_cursorIndexOfSosPhoneCall)
						}
						_tmpSosPhoneCall = _tmp_7?.let { it != 0 }
						val _tmpManualAddress: String?
						if (_cursor.isNull(_cursorIndexOfManualAddress)) {
							_tmpManualAddress = null
						} else {
							_tmpManualAddress = _cursor.getString(_cursorIndexOfManualAddress)
						}
						val _tmpManualLat: Double?
						if (_cursor.isNull(_cursorIndexOfManualLat)) {
							_tmpManualLat = null
						} else {
							_tmpManualLat = _cursor.getDouble(_cursorIndexOfManualLat)
						}
						val _tmpManualLon: Double?
						if (_cursor.isNull(_cursorIndexOfManualLon)) {
							_tmpManualLon = null
						} else {
							_tmpManualLon = _cursor.getDouble(_cursorIndexOfManualLon)
						}
						val _tmpBuffered: Boolean?
						val _tmp_8: Int?
						if (_cursor.isNull(_cursorIndexOfBuffered)) {
							_tmp_8 = null
						} else {
							_tmp_8 = _cursor.getInt(_cursorIndexOfBuffered)
						}
						_tmpBuffered = _tmp_8?.let { it != 0 }
						val _tmpLastKnown: Boolean?
						val _tmp_9: Int?
						if (_cursor.isNull(_cursorIndexOfLastKnown)) {
							_tmp_9 = null
						} else {
							_tmp_9 = _cursor.getInt(_cursorIndexOfLastKnown)
						}
						_tmpLastKnown = _tmp_9?.let { it != 0 }
						val _tmpReportingType: String?
						if (_cursor.isNull(_cursorIndexOfReportingType)) {
							_tmpReportingType = null
						} else {
							_tmpReportingType = _cursor.getString(_cursorIndexOfReportingType)
						}
						val _tmpScheduledReportingInterval: String?
						if (_cursor.isNull(_cursorIndexOfScheduledReportingInterval)) {
							_tmpScheduledReportingInterval = null
						} else {
							_tmpScheduledReportingInterval = _cursor.getString(_cursorIndexOfScheduledReportingInterval)
						}
						// Unlike the enum columns, a bad value here does not fail the row: any
						// exception from Gson, such as one raised by malformed JSON, is caught and
						// the field becomes null.
						var _tmpScheduledReportingInterval_converted: ArrayList<ScheduledDay>?
						try {
							val _gson: Gson = Gson()
							// The TypeToken subclass keeps the ArrayList<ScheduledDay> element
							// type at runtime, so Gson builds ScheduledDay objects rather than
							// generic maps.
							val _tmpType: Type = ScheduledDayListToken().type
							// A NULL column passes null to fromJson, which returns null without
							// throwing, so a missing schedule and an unreadable one both end up as
							// null.
							_tmpScheduledReportingInterval_converted = _gson.fromJson(_tmpScheduledReportingInterval,
									_tmpType)
						}
						catch(_ex: Exception) {
							_tmpScheduledReportingInterval_converted = null
						}
						// deviceTypeId feeds a non-null Int and is read with no isNull check, so a
						// NULL in this column is not turned into null the way the other columns
						// are.
						val _tmpDeviceTypeId: Int
						_tmpDeviceTypeId = _cursor.getInt(_cursorIndexOfDeviceTypeId)
						val _tmpDeviceType: DeviceType
						// Each row gets a newly built DeviceType that wraps the raw id.
						_tmpDeviceType = DeviceType(_tmpDeviceTypeId)
						_result = DeviceReportData(_tmpEmail, _tmpDeviceType, _tmpImei, _tmpLatitude, _tmpLongitude,
								_tmpRealCurrentAddress, _tmpAddress, _tmpAltitude, _tmpVelocity, _tmpBatteryLevel,
								_tmpGpsTime, _tmpDeviceName, _tmpFirmwareVersion, _tmpGpsAccuracy, _tmpUserName,
								_tmpReportingInterval, _tmpSos, _tmpCheckIn, _tmpCheckInExpirationMinutes,
								_tmpCheckInNote, _tmpPerformedDuringCheckIn, _tmpLogLocation, _tmpInfoReport,
								_tmpTimedCheckinStatus, _tmpGpsSignalStrength, _tmpReportClass, _tmpReportCategory,
								_tmpSosPhoneCall, _tmpManualAddress, _tmpManualLat, _tmpManualLon, _tmpBuffered,
								_tmpLastKnown, _tmpReportingType, _tmpScheduledReportingInterval_converted)
						// The id column is not a constructor argument, so it is assigned to
						// recordId after the object has been built.
						val _tmpRecordId: Int
						_tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId)
						_result.recordId = _tmpRecordId
					} else {
						_result = null
					}
					// The value goes out as Any?, so the caller must cast it to DeviceReportData?
					// to match the kind it passed.
					return _result
				} finally {
					// Closing the cursor and then releasing the query happen on every path: a
					// normal return, no row, or an exception from column lookup, enum conversion
					// or construction.
					_cursor.close()
					// release hands the RoomSQLiteQuery back to Room's shared pool, so sqlQuery
					// must not be used after call() returns.
					sqlQuery.release()
				}
			}
			// Reads only column 0 of the first row; a NULL value and an empty result both return
			// null, so the caller cannot tell them apart from the return value alone.
			1 -> {
				val _result_1: Int?
				val _cursor_1: Cursor = androidx.room.util.query(database.database as RoomDatabase,
						sqlQuery, false, null)
				try {
					if (_cursor_1.moveToFirst()) {
						if (_cursor_1.isNull(0)) {
							_result_1 = null
						} else {
							_result_1 = _cursor_1.getInt(0)
						}
					} else {
						_result_1 = null
					}
					return _result_1
				} finally {
					_cursor_1.close()
					sqlQuery.release()
				}
			}
			else -> {
				// This branch repeats the single-value read of the Int branch and then applies the
				// integer-to-Boolean rule; any kind other than 0 or 1, negative values included,
				// lands here.
				val _result_2: Boolean?
				val _cursor_2: Cursor = androidx.room.util.query(database.database as RoomDatabase,
						sqlQuery, false, null)
				try {
					if (_cursor_2.moveToFirst()) {
						val _tmp: Int?
						if (_cursor_2.isNull(0)) {
							_tmp = null
						} else {
							_tmp = _cursor_2.getInt(0)
						}
						// For example, a stored 1 returns true, 0 returns false, 3 also returns
						// true, and NULL returns null.
						_result_2 = _tmp?.let { it != 0 }
					} else {
						// No row gives null, the same as a NULL value, so a missing row is not
						// reported as false.
						_result_2 = null
					}
					return _result_2
				} finally {
					_cursor_2.close()
					sqlQuery.release()
				}
			}
		}
	}
}
