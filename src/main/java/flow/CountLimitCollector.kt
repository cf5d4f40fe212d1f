/*
 * Drops values while the shared counter is below limit, counting each one, then passes every later
 * value downstream.
 */
package flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class CountLimitCollector(
    private val counter: Ref.IntRef,
    private val limit: Int,
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // With limit 1 and a fresh counter, only the first value is dropped.
        if (counter.element < limit) counter.element++
            else downstream.emit(value)
    }
}
