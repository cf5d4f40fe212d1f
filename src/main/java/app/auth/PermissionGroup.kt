/*
 * Groups Android runtime permissions so a caller can ask whether the app currently holds every
 * permission in a group.
 */
package app.auth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

abstract class PermissionGroup(private val permissions: Array<String>) {
    fun isGranted(context: Context): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Counts as granted only when fine and coarse location are both held.
     */
    object LOCATION : PermissionGroup(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))

    object BACKGROUND_LOCATION : PermissionGroup(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
}
