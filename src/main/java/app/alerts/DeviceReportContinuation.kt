/*
 * Holds the suspended state of the service's sendDeviceReport call. When the awaited work resumes
 * it, invokeSuspend stores the result, sets the sign bit of label and calls sendDeviceReport again
 * with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.alerts

import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.location.LocationTrackingForegroundService
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class DeviceReportContinuation(
    private val service: LocationTrackingForegroundService,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    private var reportData: DeviceReportData? = null

    private var lock: Mutex? = null

    private var result: Any? = null

    private var label: Int = 0

    var `L$0`: Any? = null

    var `L$1`: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Int.MIN_VALUE has only the sign bit set, so the lower bits of label are left unchanged.
        this.label = this.label or Int.MIN_VALUE
        return service.sendDeviceReport(null, null, this)
    }
}
