/*
 * Emits a single status for the permission checker, mapping the result of runCheck through
 * toStatus.
 */
package app.alerts2

import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.FlowCollector
import java.lang.ref.WeakReference

class StatusCollector(
    private val permissionChecker: PermissionChecker,
    private val activity: ComponentActivity,
) : suspend (FlowCollector<PermissionStatus>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PermissionStatus>) {
        var status = permissionChecker.toStatus(permissionChecker.runCheck(WeakReference(activity)))
        // Checks once more when the first attempt came back denied
        if (status == AlarmPowerState.Denied) {
            status = permissionChecker.toStatus(permissionChecker.runCheck(WeakReference(activity)))
        }
        collector.emit(status)
    }
}
