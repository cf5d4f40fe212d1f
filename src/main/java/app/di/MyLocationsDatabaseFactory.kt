/*
 * Supplies Koin with the Room database stored as my-locations-db, with the migrations listed in
 * MyLocationsMigrations.
 */
package app.di

import androidx.room.Room
import androidx.room.RoomDatabase
import com.obnenor.mobile.data.local.db.my_locations_db.MyLocationsDatabase
import app.locations.db.MyLocationsMigrations
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MyLocationsDatabaseFactory : Function2<Scope, ParametersHolder, MyLocationsDatabase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MyLocationsDatabase {
        val builder: RoomDatabase.Builder<MyLocationsDatabase> = Room.databaseBuilder(scope.androidContext(), MyLocationsDatabase::class.java, "my-locations-db")
        val migrations = MyLocationsMigrations.MIGRATIONS
        // The spread operator turns the migrations array into addMigrations varargs; build does
        // not open the database, so a missing migration surfaces only on first access.
        return builder.addMigrations(*migrations).build()
    }
}
