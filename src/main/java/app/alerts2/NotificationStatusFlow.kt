/*
 * Emits one notification status for an alert type: Granted when notifications are enabled,
 * otherwise Denied or a PermissionIconA carrying an intent to the app's notification settings.
 */
package app.alerts2

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.flow.FlowCollector

class NotificationStatusFlow(
    private val activity: ComponentActivity,
    private val alertType: PermissionItem,
) : suspend (FlowCollector<PermissionStatus>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PermissionStatus>) {
        // Denied is only possible on API 33 and up while some listed permission is still unasked,
        // and a null permissions list also gives Denied; below API 33, or once all were asked, the
        // null result falls through to the settings icon.
        val isGranted = if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Once every permission was already asked, only the settings screen is left
                if (alertType.permissions?.all { p ->
                        p in alertType.prefs.askedPermissions()
                    } == true)
                    null
                else PermissionState.Denied
            } else null
        } else PermissionState.Granted
        collector.emit(
            isGranted ?: PermissionIconA(
                intent = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                } else
                    null,
            )
        )
    }
}
