/*
 * Checks once whether this app is exempt from battery optimizations and emits the matching
 * AlarmPowerState to the collector, one value per collect call.
 */
package app.alerts2

import android.content.Context
import android.os.PowerManager
import kotlinx.coroutines.flow.FlowCollector

class BatteryOptimizationFlow(private val holder: ContextHolder) {
    suspend fun collect(collector: FlowCollector<AlarmPowerState>) {
        val service = holder.context.getSystemService(Context.POWER_SERVICE)
        val powerManager = service as PowerManager
        
        val isIgnoring = powerManager.isIgnoringBatteryOptimizations(holder.context.packageName)
        
        // Exempt maps to IGNORING_OPTIMIZATIONS, not exempt to OPTIMIZED.
        val state = if (isIgnoring) {
            AlarmPowerState.IGNORING_OPTIMIZATIONS
        } else {
            AlarmPowerState.OPTIMIZED
        }
        
        collector.emit(state)
    }
}
