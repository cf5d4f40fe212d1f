/*
 * Supplies Koin with the Room database stored as device-report-db, registering every migration in
 * MigrationsHolder.MIGRATIONS.
 */
package app.di

import androidx.room.Room
import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase
import app.db.schema.MigrationsHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceReportDatabaseFactory : Function2<Scope, ParametersHolder, DeviceReportDatabase> {
    /**
     * Room checks the schema version when the database is first opened and throws if no registered
     * migration path reaches it.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DeviceReportDatabase = Room.databaseBuilder(scope.androidContext(), DeviceReportDatabase::class.java, "device-report-db").addMigrations(*MigrationsHolder.MIGRATIONS).build()
}
