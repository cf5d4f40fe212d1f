/*
 * Builds and binds the SQL that removes or rewrites one `device_report` row per entity. The
 * constructor's kind decides which: 0 gives a delete keyed by `id`, and any other value gives an
 * update of every column. Room's EntityDeletionOrUpdateAdapter takes the text from createQuery and
 * calls bind for each entity, so both methods read the same kind, and the positions bound must
 * match the placeholders in the chosen query. Enum-typed fields go through DeviceReportDao_Impl
 * helpers using converter, and attachments are written as Gson JSON.
 */
package app.db.schema

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase
import com.google.gson.Gson

/**
 * Deletes (kind 0) or updates (any other [kind]) rows of `device_report`.
 */
class ReportDeletionUpdateAdapter(
    val converter: DeviceReportDao_Impl,
    database: DeviceReportDatabase,
    val kind: Int,
) : EntityDeletionOrUpdateAdapter<DeviceReportData>(database) {

    /**
     * Positions are 1-based and follow the column list exactly. The update has 37 placeholders, 36
     * in SET and one in WHERE, so adding, removing or reordering a column here needs the same
     * change in bindReport.
     */
    public override fun createQuery(): String = when (kind) {
        // Has a single placeholder, so bindReport binds only the record id for this kind.
        0 -> "DELETE FROM `device_report` WHERE `id` = ?"
        else -> "UPDATE OR ABORT `device_report` SET `email` = ?,`imei` = ?,`latitude` = ?,`longitude` = ?,`realCurrentAddress` = ?,`address` = ?,`altitude` = ?,`velocity` = ?,`batteryLevel` = ?,`gpsTime` = ?,`deviceName` = ?,`firmwareVersion` = ?,`gpsAccuracy` = ?,`userName` = ?,`reportingInterval` = ?,`sos` = ?,`checkIn` = ?,`checkInExpirationMinutes` = ?,`checkInNote` = ?,`performedDuringCheckIn` = ?,`logLocation` = ?,`infoReport` = ?,`timedCheckinStatus` = ?,`gpsSignalStrength` = ?,`reportClass` = ?,`sosActivationType` = ?,`sosPhoneCall` = ?,`manualAddress` = ?,`manualLat` = ?,`manualLon` = ?,`buffered` = ?,`lastKnown` = ?,`reporting_type` = ?,`scheduled_reporting_interval` = ?,`id` = ?,`deviceTypeId` = ? WHERE `id` = ?"
    }

    /**
     * The when has only an else branch, so every kind goes to bindReport, which makes its own
     * check on kind.
     */
    public override fun bind(statement: SupportSQLiteStatement, entity: DeviceReportData) = when (kind) {
        else -> bindReport(statement, entity)
    }

    // For delete just the id is bound; for update every column, then the id for the WHERE clause.
    fun bindReport(statement: SupportSQLiteStatement, entity: DeviceReportData) {
        // The early return keeps the one-placeholder delete from receiving the 36 update bindings.
        if (kind == 0) {
            statement.bindLong(1, entity.recordId.toLong())
            return
        }
        // Each nullable field is bound as SQL NULL when absent and as its value otherwise, so a
        // null in the entity overwrites the stored value with NULL.
        val email = entity.email
        if (email == null) statement.bindNull(1) else statement.bindString(1, email)
        val imei = entity.imei
        if (imei == null) statement.bindNull(2) else statement.bindString(2, imei)
        val latitude = entity.latitude
        if (latitude == null) statement.bindNull(3) else statement.bindDouble(3, latitude)
        val longitude = entity.longitude
        if (longitude == null) statement.bindNull(4) else statement.bindDouble(4, longitude)
        // Property names and column names differ here and below (extraText fills
        // `realCurrentAddress`, appVersion fills `firmwareVersion`); the position alone links a
        // value to its column.
        val realCurrentAddress = entity.extraText
        if (realCurrentAddress == null) statement.bindNull(5) else statement.bindString(5, realCurrentAddress)
        val address = entity.address
        if (address == null) statement.bindNull(6) else statement.bindString(6, address)
        val altitude = entity.altitude
        if (altitude == null) statement.bindNull(7) else statement.bindDouble(7, altitude)
        val velocity = entity.velocity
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
        // A nullable boolean becomes 1 for true, 0 for false and NULL for null; every flag column
        // below uses the same mapping.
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
        // Turned into text by DeviceReportDao_Impl helpers that take converter as their first
        // argument; a null field skips the helper and binds NULL.
        if (_tmpReportingType == null) statement.bindNull(25) else statement.bindString(25, DeviceReportDao_Impl.reportingTypeToString(converter, _tmpReportingType))
        val _tmpButtonType = entity.reportCategory
        if (_tmpButtonType == null) statement.bindNull(26) else statement.bindString(26, DeviceReportDao_Impl.buttonTypeToString(converter, _tmpButtonType))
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
        // Gson serialises even null attachments, producing the text "null", so position 34 is
        // always bound as a string and never as SQL NULL.
        val _tmpHistoryJson = Gson().toJson(reportHistory)
        statement.bindString(34, _tmpHistoryJson)
        // Sets the `id` column to the same value used in the WHERE clause at position 37, so the
        // matched row keeps its id.
        statement.bindLong(35, entity.recordId.toLong())
        // deviceType is read without a null check.
        statement.bindLong(36, entity.deviceType.deviceTypeId.toLong())
        // The WHERE value; a record id that matches no row updates nothing.
        statement.bindLong(37, entity.recordId.toLong())
    }
}
