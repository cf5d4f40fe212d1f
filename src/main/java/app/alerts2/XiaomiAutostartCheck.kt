/*
 * Emits exactly one AlarmPowerState. ACTION_REQUIRED is emitted only when the manufacturer equals
 * xiaomi, ignoring case, and the autostart setting reads as DISABLED. Every other outcome,
 * including any exception thrown while reading, emits OK.
 */
package app.alerts2

import android.os.Build
import app.sessions.status.AutostartSettingsReader
import app.sessions.status.DataCollectionStatus
import kotlinx.coroutines.flow.FlowCollector

suspend fun XiaomiAutostartCheck(owner: PermissionsViewModel, collector: FlowCollector<AlarmPowerState>) {
    val state = try {
        if (Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)) {
            val reader = AutostartSettingsReader(owner.context)
            if (reader.readState() == DataCollectionStatus.DISABLED) {
                AlarmPowerState.ACTION_REQUIRED
            } else {
                AlarmPowerState.OK
            }
        } else {
            AlarmPowerState.OK
        }
    } catch (e: Exception) {
        AlarmPowerState.OK
    }
    // The emit sits outside the try, so an exception from the collector propagates instead of
    // being turned into OK.
    collector.emit(state)
}
