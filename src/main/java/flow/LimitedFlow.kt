/*
 * Wraps an upstream flow so that collection is cut by a count of one. Op 0 uses
 * CountLimitCollector, and any other op uses OwnedCountLimitCollector under a catch for
 * AbortFlowException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

class LimitedFlow internal constructor(
    private val upstream: Flow<Any?>,
    private val op: Int,
) : Flow<Any?> {

    // Both operations work on a fixed count of one element.
    private val count: Int = 1

    override suspend fun collect(collector: FlowCollector<Any?>) {
        if (op == 0)
            upstream.collect(CountLimitCollector(Ref.IntRef(), count, collector))
        else {
            // A new token for each collect call, so each abort can be matched to the call that
            // made it.
            val owner = Any()
            val counter = Ref.IntRef()
            try {
                upstream.collect(OwnedCountLimitCollector(counter, count, collector, owner))
            } catch (e: AbortFlowException) {
                // An identity check swallows only this call's abort and ends collection normally;
                // any other abort propagates.
                if (e.owner !== owner) throw e
            }
        }
    }
}
