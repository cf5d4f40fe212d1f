/*
 * Combines a local and a remote SettingsProvider into one sampling rate, and the local value takes
 * priority. The init block builds both providers. The remote provider also receives the HTTP
 * context, the scope, a SettingsFetcher and a preferences DataStore, which it uses for its own
 * refresh.
 */
package app.prefs

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

import app.http.AppInfoProvider
import app.report.HttpConfig
import kotlin.coroutines.CoroutineContext

/**
 * Provides the sampling rate from the local settings, falling back to the remote settings.
 */
internal class SamplingConfig(
    firebaseApp: f4.g_2,
    context: CoroutineContext,
    httpExec: CoroutineContext,
    scope: i5.e_2
) {
    private val stateObserver: SettingsProvider
    private val remoteConfig: SettingsProvider

    init {
        firebaseApp.a()
        val appContext: Context = firebaseApp.a
        val appInfo = AppInfoProvider.getAppInfo(firebaseApp)
        val localSettings = MarkerStatus(appContext)
        val fetcher = SettingsFetcher(appInfo, context)
        val remoteSettings = Auth0Manager(httpExec, scope, appInfo, fetcher, appContext.dataStore)
        stateObserver = localSettings
        remoteConfig = remoteSettings
    }

    /**
     * A source counts only when its value lies in 0.0..1.0. For example, a local 1.5 is rejected,
     * so a remote 0.2 gives 0.2; when neither source is valid the rate is 1.0.
     */
    val samplingRate: Double get() =
        stateObserver.samplingRate?.run { toDouble().takeIf { it >= 0.0 && it <= 1.0 }  } ?:
        remoteConfig.samplingRate?.run { toDouble().takeIf { it >= 0.0 && it <= 1.0 } } ?:
        1.0


    /**
     * Refreshes the local settings, then the remote settings.
     */
    suspend fun refresh() {
        // Runs in sequence: the remote refresh starts only after the local refresh has finished.
        stateObserver .refresh()
        remoteConfig.refresh()
    }

    companion object {
        /**
         * The delegate gives one DataStore per process for this file name. A corrupted file is
         * replaced with the data PickerValueListener.INSTANCE produces.
         */
        private val Context.dataStore : DataStore<Preferences>
                by preferencesDataStore(
                    name                  = HttpConfig.PREFS_NAME,
                    corruptionHandler     = ReplaceFileCorruptionHandler(PickerValueListener.INSTANCE),
                )
    }
}
