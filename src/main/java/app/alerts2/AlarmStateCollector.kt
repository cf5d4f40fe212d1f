/*
 * Emits GRANTED on the given collector when the alarm system service exists and ViewUtils reports
 * exact alarms can be scheduled, otherwise DENIED, exactly once per collect call.
 */
package app.alerts2

import android.app.AlarmManager
import android.content.Context
import util.ViewUtils
import kotlinx.coroutines.flow.FlowCollector

class AlarmStateCollector(private val host: PermissionsHost) {

    suspend fun collect(emit: FlowCollector<AlarmPowerState>) {
        val alarm = host.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        val available = alarm != null && ViewUtils.canScheduleExactAlarms(alarm)
        emit.emit(if (available) AlarmPowerState.GRANTED else AlarmPowerState.DENIED)
    }
}
