/*
 * Builds the SettingsStore for Koin from an encrypted preferences file plus the AuthConstants and
 * UserPrefs resolved from the scope.
 */
package app.di

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKeys
import app.config.AuthConstants
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import storage.UserPrefs

object EncryptedStoreFactory : Function2<Scope, ParametersHolder, SettingsStore> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SettingsStore {
        val key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        // Opens the file named PreferenceKey.AppName.key, the same name AppNamePreferencesFactory
        // uses, so SettingsStore and PreferenceStore are backed by the same encrypted file.
        val sharedPreferences = EncryptedSharedPreferences.create(
            PreferenceKey.AppName.key,
            key,
            scope.androidContext(),
            PrefKeyEncryptionScheme.AES256_SIV,
            PrefValueEncryptionScheme.AES256_GCM
        )
        // AuthConstants and UserPrefs must be defined in the graph, or get throws while this store
        // is created.
        return SettingsStore(sharedPreferences, scope.get<AuthConstants>(), scope.get<UserPrefs>())
    }
}
