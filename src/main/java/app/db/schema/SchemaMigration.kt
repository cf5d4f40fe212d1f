package app.db.schema

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room migrations that each add one column with a single `ALTER TABLE`, selected by [kind].
 * The constructor used decides the version range.
 */
class SchemaMigration : Migration {

    /**
     * The kind picks which single column migrate() adds, separately from the version range the
     * constructor chose.
     */
    val kind: Int

    // Migrates version 1 to 2; the second argument only selects this overload.
    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, overload: Int) : super(1, 2) {
        this.kind = kind
    }

    // Migrates version 2 to 3; the second argument only selects this overload.
    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, overload: Any?) : super(2, 3) {
        this.kind = kind
    }

    // Kinds 3 to 7 migrate from kind + 1 to kind + 2; any other kind migrates 3 to 4.
    constructor(kind: Int) : super(
        if (kind in 3..7) kind + 1 else 3,
        if (kind in 3..7) kind + 2 else 4,
    ) {
        this.kind = kind
    }

    /**
     * Each kind runs one ALTER TABLE ADD COLUMN, which fails if the column already exists. For
     * example, SchemaMigration(5) migrates version 6 to 7 and adds gpsSignalStrength.
     */
    override fun migrate(database: SupportSQLiteDatabase) { when (kind) {
        0 -> database.execSQL("ALTER TABLE device_report ADD COLUMN performedDuringCheckIn INTEGER DEFAULT NULL")
        1 -> database.execSQL("ALTER TABLE device_report ADD COLUMN logLocation INTEGER DEFAULT NULL")
        2 -> database.execSQL("ALTER TABLE device_report ADD COLUMN infoReport INTEGER DEFAULT NULL")
        // Existing rows get 'CHECKED_OUT'; the column stays nullable, as Room's schema has it.
        3 -> database.execSQL("ALTER TABLE device_report ADD COLUMN timedCheckinStatus TEXT DEFAULT 'CHECKED_OUT'")
        4 -> database.execSQL("ALTER TABLE device_report ADD COLUMN realCurrentAddress TEXT DEFAULT NULL")
        5 -> database.execSQL("ALTER TABLE device_report ADD COLUMN gpsSignalStrength FLOAT DEFAULT NULL")
        6 -> database.execSQL("ALTER TABLE device_report ADD COLUMN firmwareVersion TEXT DEFAULT NULL")
        7 -> database.execSQL("ALTER TABLE device_report ADD COLUMN sosActivationType TEXT DEFAULT NULL")
        // Kind 8 and the else branch alter `my_locations`, while kinds 0 to 7 alter
        // `device_report`.
        8 -> database.execSQL("ALTER TABLE my_locations ADD COLUMN sos INTEGER DEFAULT NULL")
        else -> database.execSQL("ALTER TABLE my_locations ADD COLUMN timedCheckInStatus TEXT DEFAULT NULL")
    } }
}
