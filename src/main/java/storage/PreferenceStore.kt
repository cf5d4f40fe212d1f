/*
 * Holds a context and optional preferences; reading sharedPreferences throws NullPointerException
 * when preferences is null.
 */
package storage

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(
    val context: Context,
    val preferences: SharedPreferences?,
) : UserPrefs {
    val sharedPreferences: SharedPreferences get() = preferences!!
}
