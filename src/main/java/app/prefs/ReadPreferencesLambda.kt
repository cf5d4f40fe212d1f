/*
 * Reads the first value the store's DataStore flow emits and passes it, converted by
 * toPreferences, to store.update; the scope argument is not used.
 */
package app.prefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class ReadPreferencesLambda(
    private val store: PrefsStore
): suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val currentStore = store
        val data         = currentStore.dataStore.data
        val prefs        = data.first()
        currentStore.update(prefs.toPreferences())
    }
}
