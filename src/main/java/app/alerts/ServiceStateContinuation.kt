/*
 * Holds the suspended state of the service's updateServiceState call. On resumption, invokeSuspend
 * stores the result, sets the sign bit of label and calls updateServiceState again with null and
 * this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.alerts

import com.obnenor.mobile.location.LocationTrackingForegroundService
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ServiceStateContinuation(
    private val owner: LocationTrackingForegroundService,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    private var service: LocationTrackingForegroundService? = null

    private var result: Any? = null

    private var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return owner.updateServiceState(null, this)
    }
}
