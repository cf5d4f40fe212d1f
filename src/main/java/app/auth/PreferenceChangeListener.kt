/*
 * Recomputes the owner's value whenever a watched preference key changes, posting it so the
 * callback may come from any thread.
 */
package app.auth

import android.content.SharedPreferences
import app.prefs2.PreferenceKey

public class PreferenceChangeListener(private val keys: Array<out PreferenceKey>, private val owner: PreferenceLiveData) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        for (pref in keys) {
            if (pref.key == key) {
                owner.postValue(owner.computeValue())
                // Stops at the first match, so duplicate keys never post twice.
                break
            }
        }
    }
}
