/*
 * Reports whether the app may use location, requiring the background grant as well on API 29 (Q)
 * and later.
 */
package app.auth

import android.content.Context
import android.os.Build

public class LocationPermissionChecker(private val context: Context) {
    public fun hasLocationPermissions(): Boolean {
        val foreground = PermissionGroup.LOCATION.isGranted(context)
        // From Q onward, background location is a separate permission, so foreground alone is not
        // enough.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            foreground && PermissionGroup.BACKGROUND_LOCATION.isGranted(context)
        } else {
            foreground
        }
    }
}
