/*
 * Creates the AppSettingsRepository for Koin by opening an encrypted preferences file named by
 * SettingKey.AppSettings.key and handing it, with the Android context, to the repository.
 */
package app.di

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKeys
import app.config.SettingKey
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppSettingsPreferencesFactory : Function2<Scope, ParametersHolder, AppSettingsRepository> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AppSettingsRepository {
        val context = scope.androidContext()
        // Uses the same Keystore master-key spec as the other encrypted-preference factories in
        // this package, so getOrCreate returns one shared alias for all of them.
        val key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        // Names are SIV-encrypted and values GCM-encrypted, matching the other encrypted files
        // opened in this package.
        val sharedPreferences = EncryptedSharedPreferences.create(
            SettingKey.AppSettings.key,
            key,
            scope.androidContext(),
            PrefKeyEncryptionScheme.AES256_SIV,
            PrefValueEncryptionScheme.AES256_GCM
        )
        return AppSettingsRepository(context, sharedPreferences)
    }
}
