/*
 * Builds and binds insert statements for one of two tables, fixed by kind: 0 writes a
 * DeviceReportData into `device_report`, and any other value writes a LocationHistoryRecord into
 * `my_locations`. Room's EntityInsertionAdapter asks createQuery for the SQL and then calls bind
 * for each entity. The value passed must be the type that matches kind, or the cast in bind throws
 * a ClassCastException. The `device_report` branch binds the same 36 columns in the same order as
 * the update in ReportDeletionUpdateAdapter, including the DeviceReportDao_Impl enum helpers and
 * the Gson-encoded attachments.
 */
package app.db.schema

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.google.gson.Gson

/**
 * Insertion adapter for `device_report` (kind 0) and `my_locations` (any other [kind]).
 */
class ReportInsertionAdapter(
    val converter: Any,
    database: RoomDatabase,
    val kind: Int,
) : EntityInsertionAdapter<Any>(database) {

    /**
     * The two tables handle conflicts differently. OR ABORT fails the `device_report` insert when
     * a constraint is broken, while OR REPLACE deletes the conflicting `my_locations` row and
     * writes the new one in its place.
     */
    public override fun createQuery(): String = when (kind) {
        // The `id` placeholder is wrapped in nullif(?, 0), so a record id of 0 is stored as NULL
        // and any other id is stored as given.
        0 -> "INSERT OR ABORT INTO `device_report` (`email`,`imei`,`latitude`,`longitude`,`realCurrentAddress`,`address`,`altitude`,`velocity`,`batteryLevel`,`gpsTime`,`deviceName`,`firmwareVersion`,`gpsAccuracy`,`userName`,`reportingInterval`,`sos`,`checkIn`,`checkInExpirationMinutes`,`checkInNote`,`performedDuringCheckIn`,`logLocation`,`infoReport`,`timedCheckinStatus`,`gpsSignalStrength`,`reportClass`,`sosActivationType`,`sosPhoneCall`,`manualAddress`,`manualLat`,`manualLon`,`buffered`,`lastKnown`,`reporting_type`,`scheduled_reporting_interval`,`id`,`deviceTypeId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)"
        else -> "INSERT OR REPLACE INTO `my_locations` (`carrierName`,`sendTime`,`gpsTime`,`latitude`,`longitude`,`batteryLevel`,`address`,`gpsAccuracy`,`sos`,`manualAddress`,`manualLat`,`manualLon`,`timedCheckInStatus`,`locationHistoryRecordId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))"
    }

    /**
     * Parameter positions must match the createQuery column list for the same kind: 36 for
     * `device_report` and 14 for `my_locations`.
     */
    public override fun bind(statement: SupportSQLiteStatement, value: Any) {
        when (kind) {
            0 -> {
                // Unchecked cast: this branch needs value to be a DeviceReportData, and the later
                // helper calls need converter to be a DeviceReportDao_Impl, or binding throws
                // ClassCastException.
                val entity = value as DeviceReportData
                val email = entity.email
                if (email == null) statement.bindNull(1) else statement.bindString(1, email)
                val imei = entity.imei
                if (imei == null) statement.bindNull(2) else statement.bindString(2, imei)
                val latitude = entity.latitude
                if (latitude == null) statement.bindNull(3) else statement.bindDouble(3, latitude)
                val longitude = entity.longitude
                if (longitude == null) statement.bindNull(4) else statement.bindDouble(4, longitude)
                // As in the update adapter, property names differ from column names here
                // (extraText goes to `realCurrentAddress`); only the position ties a value to its
                // column.
                val realCurrentAddress = entity.extraText
                if (realCurrentAddress == null) statement.bindNull(5) else statement.bindString(5, realCurrentAddress)
                val address = entity.address
                if (address == null) statement.bindNull(6) else statement.bindString(6, address)
                val altitude = entity.altitude
                if (altitude == null) statement.bindNull(7) else statement.bindDouble(7, altitude)
                val velocity = entity.velocity
                // Widened to Double before binding; a value of 12 becomes 12.0.
                if (velocity == null) statement.bindNull(8) else statement.bindDouble(8, velocity.toDouble())
                val batteryLevel = entity.batteryLevel
                if (batteryLevel == null) statement.bindNull(9) else statement.bindDouble(9, batteryLevel.toDouble())
                val gpsTime = entity.gpsTime
                if (gpsTime == null) statement.bindNull(10) else statement.bindString(10, gpsTime)
                val deviceName = entity.deviceName
                if (deviceName == null) statement.bindNull(11) else statement.bindString(11, deviceName)
                val firmwareVersion = entity.appVersion
                if (firmwareVersion == null) statement.bindNull(12) else statement.bindString(12, firmwareVersion)
                val gpsAccuracy = entity.gpsAccuracy
                if (gpsAccuracy == null) statement.bindNull(13) else statement.bindDouble(13, gpsAccuracy.toDouble())
                val userName = entity.userName
                if (userName == null) statement.bindNull(14) else statement.bindString(14, userName)
                val reportingInterval = entity.reportingInterval
                if (reportingInterval == null) statement.bindNull(15) else statement.bindLong(15, reportingInterval.toLong())
                // A nullable boolean is stored as 1 for true, 0 for false or NULL for null; each
                // flag column below follows the same mapping.
                val _tmpSos = entity.sos?.let { if (it) 1 else 0 }
                if (_tmpSos == null) statement.bindNull(16) else statement.bindLong(16, _tmpSos.toLong())
                val _tmpCheckIn = entity.checkIn?.let { if (it) 1 else 0 }
                if (_tmpCheckIn == null) statement.bindNull(17) else statement.bindLong(17, _tmpCheckIn.toLong())
                val checkInExpirationMinutes = entity.checkInExpirationMinutes
                if (checkInExpirationMinutes == null) statement.bindNull(18) else statement.bindLong(18, checkInExpirationMinutes.toLong())
                val checkInNote = entity.checkInMessage
                if (checkInNote == null) statement.bindNull(19) else statement.bindString(19, checkInNote)
                val _tmpPerformedDuringCheckIn = entity.checkInUpdated?.let { if (it) 1 else 0 }
                if (_tmpPerformedDuringCheckIn == null) statement.bindNull(20) else statement.bindLong(20, _tmpPerformedDuringCheckIn.toLong())
                val _tmpLogLocation = entity.checkInRequested?.let { if (it) 1 else 0 }
                if (_tmpLogLocation == null) statement.bindNull(21) else statement.bindLong(21, _tmpLogLocation.toLong())
                val _tmpInfoReport = entity.extraFlag?.let { if (it) 1 else 0 }
                if (_tmpInfoReport == null) statement.bindNull(22) else statement.bindLong(22, _tmpInfoReport.toLong())
                val checkInStatus = entity.checkInStatus
                if (checkInStatus == null) statement.bindNull(23) else statement.bindString(23, checkInStatus)
                val gPSSignalStrength = entity.extraValue
                if (gPSSignalStrength == null) statement.bindNull(24) else statement.bindDouble(24, gPSSignalStrength.toDouble())
                val _tmpReportingType = entity.reportClass
                // converter is typed Any, so it is cast to DeviceReportDao_Impl for each helper
                // call; the `my_locations` branch never touches it.
                if (_tmpReportingType == null) statement.bindNull(25) else statement.bindString(25, DeviceReportDao_Impl.reportingTypeToString(converter as DeviceReportDao_Impl, _tmpReportingType))
                val _tmpButtonType = entity.reportCategory
                if (_tmpButtonType == null) statement.bindNull(26) else statement.bindString(26, DeviceReportDao_Impl.buttonTypeToString(converter as DeviceReportDao_Impl, _tmpButtonType))
                val _tmpSosPhoneCall = entity.extraOption?.let { if (it) 1 else 0 }
                if (_tmpSosPhoneCall == null) statement.bindNull(27) else statement.bindLong(27, _tmpSosPhoneCall.toLong())
                val manualAddress = entity.locationName
                if (manualAddress == null) statement.bindNull(28) else statement.bindString(28, manualAddress)
                val manualLat = entity.overrideLatitude
                if (manualLat == null) statement.bindNull(29) else statement.bindDouble(29, manualLat)
                val manualLon = entity.overrideLongitude
                if (manualLon == null) statement.bindNull(30) else statement.bindDouble(30, manualLon)
                val _tmpBuffered = entity.extraState?.let { if (it) 1 else 0 }
                if (_tmpBuffered == null) statement.bindNull(31) else statement.bindLong(31, _tmpBuffered.toLong())
                val _tmpLastKnown = entity.secondaryFlag?.let { if (it) 1 else 0 }
                if (_tmpLastKnown == null) statement.bindNull(32) else statement.bindLong(32, _tmpLastKnown.toLong())
                val speedUnit = entity.extraData
                if (speedUnit == null) statement.bindNull(33) else statement.bindString(33, speedUnit)
                val reportHistory = entity.attachments
                // A new Gson instance serialises the attachments for each bound row; null
                // attachments yield the text "null", so position 34 never receives SQL NULL.
                val _tmpHistoryJson = Gson().toJson(reportHistory)
                statement.bindString(34, _tmpHistoryJson)
                // Feeds nullif(?, 0): recordId 0 inserts `id` NULL, and recordId 42 inserts 42.
                statement.bindLong(35, entity.recordId.toLong())
                // deviceType is dereferenced without a null check; its deviceTypeId fills the last
                // position, 36.
                statement.bindLong(36, entity.deviceType.deviceTypeId.toLong())
            }
            else -> {
                // Binds 14 placeholders with no converter or JSON step, unlike kind 0.
                val entity = value as LocationHistoryRecord
                val carrierName = entity.carrierName
                if (carrierName == null) statement.bindNull(1) else statement.bindString(1, carrierName)
                val sendTime = entity.sendTime
                // gpsTime in this table is bound as an integer, while the `device_report` gpsTime
                // is bound as text.
                if (sendTime == null) statement.bindNull(2) else statement.bindLong(2, sendTime)
                val gpsTime = entity.gpsTime
                if (gpsTime == null) statement.bindNull(3) else statement.bindLong(3, gpsTime)
                val latitude = entity.latitude
                if (latitude == null) statement.bindNull(4) else statement.bindDouble(4, latitude)
                val longitude = entity.longitude
                if (longitude == null) statement.bindNull(5) else statement.bindDouble(5, longitude)
                val batteryLevel = entity.batteryLevel
                if (batteryLevel == null) statement.bindNull(6) else statement.bindDouble(6, batteryLevel.toDouble())
                val address = entity.address
                if (address == null) statement.bindNull(7) else statement.bindString(7, address)
                val gpsAccuracy = entity.gpsAccuracy
                if (gpsAccuracy == null) statement.bindNull(8) else statement.bindDouble(8, gpsAccuracy.toDouble())
                // sos follows the boolean mapping: true gives 1, false gives 0 and null gives
                // NULL.
                val _tmpSos = entity.sos?.let { if (it) 1 else 0 }
                if (_tmpSos == null) statement.bindNull(9) else statement.bindLong(9, _tmpSos.toLong())
                val manualAddress = entity.manualAddress
                if (manualAddress == null) statement.bindNull(10) else statement.bindString(10, manualAddress)
                val manualLat = entity.manualLat
                if (manualLat == null) statement.bindNull(11) else statement.bindDouble(11, manualLat)
                val manualLon = entity.manualLon
                if (manualLon == null) statement.bindNull(12) else statement.bindDouble(12, manualLon)
                val timedCheckInStatus = entity.timedCheckInStatus
                if (timedCheckInStatus == null) statement.bindNull(13) else statement.bindString(13, timedCheckInStatus)
                // Also passes through nullif(?, 0), so an id of 0 stores NULL. Under OR REPLACE, a
                // non-zero id that conflicts with an existing row replaces that row.
                statement.bindLong(14, entity.locationHistoryRecordId.toLong())
            }
        }
    }
}
