package app.alerts2

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * A permission's state: granted, requestable at runtime, or denied so that only its settings
 * screen ([PermissionDenied.intent]) is left. Also called PermissionStatus, AlarmPowerState,
 * RowStatus; the denied state also PermissionIconA and CustomRowStatus.
 */
sealed class PermissionState {
    object Granted : PermissionState()
    object Requestable : PermissionState()

    companion object {
        val GRANTED: PermissionState get() = Granted
        val granted: PermissionState get() = Granted
        val OK: PermissionState get() = Granted
        val IGNORING_OPTIMIZATIONS: PermissionState get() = Granted
        val DENIED: PermissionState get() = Requestable
        val Denied: PermissionState @JvmName("deniedState") get() = Requestable
        val denied: PermissionState get() = Requestable
        val OPTIMIZED: PermissionState get() = Requestable
        val ACTION_REQUIRED: PermissionState get() = Requestable
    }
}

/** Denied for good: a tap opens [intent], or the app's details screen when it is null. */
class PermissionDenied(val intent: Intent?) : PermissionState() {
    fun onClick(activity: FragmentActivity) {
        ActionRunner(0, activity, this)()
    }
}

typealias PermissionStatus = PermissionState
typealias AlarmPowerState = PermissionState
typealias PermissionIconA = PermissionDenied

/** What a permission check reads the device through. */
class PermissionsHost(val context: Context)
typealias ContextHolder = PermissionsHost
typealias PermissionsViewModel = PermissionsHost
