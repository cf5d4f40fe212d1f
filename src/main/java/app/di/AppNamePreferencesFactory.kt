/*
 * Creates the PreferenceStore for Koin: it fetches the master key, opens the encrypted preferences
 * file named by PreferenceKey.AppName.key, and wraps that file with the Android context.
 */
package app.di

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKeys
import app.prefs2.PreferenceKey
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import storage.PreferenceStore

object AppNamePreferencesFactory : Function2<Scope, ParametersHolder, PreferenceStore> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PreferenceStore {
        val context = scope.androidContext()
        // Makes the AES-256-GCM key in the Android Keystore on first use and returns the same
        // alias afterwards; keystore errors propagate out of this factory.
        val key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        // Key names use deterministic SIV encryption, so a given name always encrypts the same way
        // and can be looked up again.
        val sharedPreferences = EncryptedSharedPreferences.create(
            PreferenceKey.AppName.key,
            key,
            scope.androidContext(),
            PrefKeyEncryptionScheme.AES256_SIV,
            PrefValueEncryptionScheme.AES256_GCM
        )
        return PreferenceStore(context, sharedPreferences)
    }
}
