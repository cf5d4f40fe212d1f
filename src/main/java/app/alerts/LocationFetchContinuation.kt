/*
 * Holds the suspended state of the service's fetchLocation call. On resumption, invokeSuspend
 * saves the result, sets the sign bit of label and calls fetchLocation again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.alerts

import android.location.Location
import com.obnenor.mobile.location.LocationTrackingForegroundService
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LocationFetchContinuation(
    private val service: LocationTrackingForegroundService,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    private var location: Location? = null

    private var result: Any? = null

    private var label: Int = 0

    var `L$0`: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return service.fetchLocation(this)
    }
}
