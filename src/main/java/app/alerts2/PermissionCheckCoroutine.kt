/*
 * Works out whether one permission item is granted, requestable or denied and emits that status to
 * a flow collector; any write of asked permissions to shared preferences finishes, through commit,
 * before the emit.
 */
package app.alerts2

import androidx.activity.ComponentActivity
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import kotlinx.coroutines.flow.FlowCollector

class PermissionCheckCoroutine(
    val permission: PermissionItem,
    val activity: ComponentActivity
){
    suspend fun checkPermission(flowValue: FlowCollector<PermissionStatus>){
        val status = getStatus()

        // Adds the current permissions to the stored asked permissions when some of them were asked before
        permission.permissions?.toSet()?.let { currentPermissionSet->
            if(status !is PermissionDenied
                && permission.prefs.askedPermissions.toMutableList().apply { retainAll(currentPermissionSet.toSet()) }.isNotEmpty()
            ){
                // Throws ClassCastException if prefs is not a SettingsStore; inside the lock the
                // stored set is read again and merged as a union, e.g. stored {A} plus current {A,
                // B} gives {A, B}.
                val prefs = permission.prefs as SettingsStore
                synchronized(prefs.sharedPreferences) {
                    val askedPermissions = prefs.askedPermissions + currentPermissionSet
                    prefs.sharedPreferences.edit()
                        .putStringSet(PreferenceKey.AskedPermissions.key, askedPermissions)
                        .commit()
                }
            }
        }

        flowValue.emit(status)
    }

    private fun getStatus() : PermissionStatus {
        if(!permission.isGranted){

            // Not granted: Requestable if shouldRequest allows asking, else PermissionDenied with
            // a null argument.
            val requestPossible = permission.shouldRequest(permission.permissions, activity)
            return if (requestPossible) PermissionState.Requestable
                else PermissionDenied(null)
        }

        return PermissionState.Granted
    }
}
