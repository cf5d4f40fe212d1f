/*
 * Changes one key during a DataStore edit: a non-null value is written, a null value removes the
 * key, and the edited preferences are then passed to store.update.
 */
package app.prefs

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class WritePreferenceLambda<T>(
    private val key   : Preferences.Key<T>,
    private val store: PrefsStore,
    private val value : T?
): suspend (MutablePreferences) -> Unit {

    override suspend operator fun invoke(prefs: MutablePreferences) {
        if (value != null) {
            prefs[key] = value
        } else {
            prefs.remove(key)
        }
        store.update(prefs)
    }
}
