package app.auth

import android.content.Context
import android.content.pm.PackageManager

/**
 * Granted only when every listed permission is granted; an empty list counts as granted.
 */
abstract class PermissionGroup(private val permissions: Array<String>) {
    fun isGranted(context: Context): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
}
