package app.alerts2

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.api.ResolvableApiException
import java.lang.ref.WeakReference

/** Checks that the device's location is switched on. */
class PermissionChecker {
    /** Null when location is on (or the activity is gone), else the failure. */
    fun runCheck(activity: WeakReference<out Context>): Exception? {
        val manager = activity.get()?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return if (LocationManagerCompat.isLocationEnabled(manager)) null else IllegalStateException("Location is off")
    }

    /** A resolvable failure can be fixed in place; any other one only in the location settings. */
    fun toStatus(failure: Exception?): PermissionStatus = when (failure) {
        null -> PermissionState.Granted
        is ResolvableApiException -> PermissionState.Requestable
        else -> PermissionDenied(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
