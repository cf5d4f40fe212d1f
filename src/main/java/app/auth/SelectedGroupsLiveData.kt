package app.auth

import app.json.TypeReference
import app.prefs2.AppConfig
import app.prefs2.ContactRecordListType
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

/**
 * The value is always read from ManagerSelectedGroups, whichever keys trigger recomputation.
 */
public class SelectedGroupsLiveData(prefs: AppConfig, vararg keys: PreferenceKey) : PreferenceLiveData(prefs, *keys) {
    override fun computeValue(): ArrayList<ContactGroup> {
        val store = prefs as SettingsStore
        val json = store.prefs.getString(PreferenceKey.ManagerSelectedGroups.key, "") ?: ""
        // Any failure while parsing or casting, including a null result, gives an empty list, so
        // observers never receive null.
        return try {
            val type = ContactRecordListType().getType()
            val typeRef = TypeReference<ArrayList<ContactGroup>>(type)
            val result: ArrayList<ContactGroup> = store.gson.e<Any>(json, typeRef) as ArrayList<ContactGroup>
            result
        } catch (e: Exception) {
            ArrayList()
        }
    }
}
