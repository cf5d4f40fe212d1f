/*
 * Flow collector that drops leading values until the predicate first fails, keeping its switch in
 * the shared done ref.
 */
package flow

import kotlin.jvm.internal.Ref

class FilterCollector<T>(
    @JvmField val done: Ref.BooleanRef,
    @JvmField val downstream: FlowCollector<T>,
    @JvmField val predicate: suspend (T) -> Boolean
) : FlowCollector<T> {
    // Skips values while the predicate holds, then forwards everything
    override suspend fun emit(value: T) {
        if (done.element) {
            downstream.emit(value)
            return
        }
        // Once done is set, the predicate is never called again. The first failing value is itself
        // forwarded.
        if (predicate(value)) { return }
        done.element = true
        downstream.emit(value)
    }
}
