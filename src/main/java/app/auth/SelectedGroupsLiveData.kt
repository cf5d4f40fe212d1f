/*
 * Live data that decodes the manager's selected carrier groups from a JSON preference, refreshing
 * on whichever keys the caller passes.
 */
package app.auth

import app.events.CarrierGroup
import com.google.gson.Gson
import app.prefs2.AppConfig
import app.prefs2.ContactRecordListType
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

public class SelectedGroupsLiveData(prefs: AppConfig, vararg keys: PreferenceKey) : PreferenceLiveData(prefs, *keys) {
    override fun computeValue(): ArrayList<CarrierGroup> {
        val store = prefs as SettingsStore
        // Always reads ManagerSelectedGroups, so observers see updates only if that key is among
        // those passed.
        val json = store.prefs.getString(PreferenceKey.ManagerSelectedGroups.key, "") ?: ""
        return try {
            val type = ContactRecordListType().getType()
            val result: ArrayList<CarrierGroup> = Gson().fromJson(json, type)
            result
        } catch (e: Exception) {
            // Empty or unparsable JSON yields an empty list rather than an error reaching
            // observers.
            ArrayList()
        }
    }
}
