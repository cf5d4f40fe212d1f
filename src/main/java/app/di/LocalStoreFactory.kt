/*
 * Builds a LocationReportRepository from an encrypted preferences file plus AppConfig, the DAOs of
 * the two local databases and AuthConstants, all resolved from the Koin scope it is given. The
 * work runs each time Koin invokes the definition; registered as a single, that happens once per
 * container.
 */
package app.di

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase
import com.obnenor.mobile.data.local.db.my_locations_db.MyLocationsDatabase
import app.config.AuthConstants
import app.db.schema.DeviceReportDao_Impl
import di.FragmentViewModelHelper
import app.locations.db.LocationDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.report.LocationReportRepository

/**
 * Implementing Function2<Scope, ParametersHolder, T> gives the object the same type as a Koin
 * definition lambda, so it can be passed as one without wrapping.
 */
object LocalStoreFactory : Function2<Scope, ParametersHolder, LocationReportRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LocationReportRepository {
        // The master key is created in the Android Keystore on the first call and reused after
        // that; keys are encrypted deterministically with AES256-SIV so lookups by name still
        // work, while values use AES256-GCM. A failure here propagates out of the resolution.
        val preferences = EncryptedSharedPreferences.create(
            PreferenceKey.AppName.key,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            FragmentViewModelHelper.androidContext(scope),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        val appConfig = scope.get<AppConfig>()
        val deviceReportDatabase = scope.get<DeviceReportDatabase>()
        // Both DAOs come from the singleton databases, so the repository works on the same
        // database instances as every other consumer of them.
        val deviceReportDao: DeviceReportDao_Impl = deviceReportDatabase.getDeviceReportDao()
        val myLocationsDatabase = scope.get<MyLocationsDatabase>()
        val myLocationsDao: LocationDao = myLocationsDatabase.getMyLocationsDao()
        // The ParametersHolder is never read, so parameters passed when requesting this definition
        // have no effect on the repository built.
        return LocationReportRepository(preferences, appConfig, deviceReportDao, myLocationsDao, scope.get<AuthConstants>())
    }
}
