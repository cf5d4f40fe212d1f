/*
 * Applies one of three per-element stages to an upstream flow, chosen by op. Op 0 casts mapper to
 * a suspend predicate for FilterCollector, op 1 casts it to a suspend transform for
 * TransformCollector, and any other op hands it to ResponseTransform as a ResponseArg. mapper must
 * match the type its op expects, because the cast happens only when collect runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import app.http.ResponseArg
import app.http.ResponseTransform
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

class MappedFlow internal constructor(
    private val upstream: Flow<Any?>,
    private val mapper: Any,
    private val op: Int,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when  {
            op == 0 -> {
                // Created per collect call, so no flag state carries over between collections.
                val isMatched = Ref.BooleanRef()
                upstream.collect(
                    FilterCollector(isMatched, collector, mapper as suspend (Any?) -> Boolean)
                )
            }
            op == 1 -> {
                val transformBlock = mapper as suspend (Any?) -> Any?
                val originCollector = TransformCollector(transformBlock, collector)
                try {
                    upstream.collect(originCollector)
                } catch (e: AbortFlowException) {
                    // Only an abort owned by this call's TransformCollector ends collection
                    // quietly; others rethrow.
                    if (e.owner !== originCollector) throw e
                }
            }
            else -> {
                val responseBlock = mapper as ResponseArg
                upstream.collect(
                    ResponseTransform(collector, responseBlock)
                )
            }
        }
    }
}
