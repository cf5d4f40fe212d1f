/*
 * Collects the PermissionItem values whose needToAsk check passes, in declaration order, and
 * stores that list on PermissionItem. It also launches an intent, falling back to this app's
 * system settings page when the intent cannot be resolved.
 */
package app.alerts2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity

fun collectPermissionsToAsk(activity: ComponentActivity): ArrayList<PermissionItem> {
    val values = PermissionItem.values()
    
    val result = ArrayList<PermissionItem>()
    
    for (permission in values) {
        if (permission.needToAsk(activity)) {
            result.add(permission)
        }
    }
    
    // The stored list is the same object that is returned.
    PermissionItem.permissionsToAsk = result
    return result
}

fun startIntentOrAppSettings(activity: Activity, intent: Intent?) {
    // A null intent also takes the fallback.
    val finalIntent = if (intent?.resolveActivity(activity.packageManager) != null) {
        intent
    } else {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
    activity.startActivity(finalIntent)
}
