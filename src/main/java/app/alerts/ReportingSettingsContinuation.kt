/*
 * Holds the suspended state of the service's applyReportingSettings call. When resumed,
 * invokeSuspend stores the result, sets the sign bit of label and calls applyReportingSettings
 * again with this object, passing null and false for the other arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.alerts

import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import com.obnenor.mobile.location.LocationTrackingForegroundService
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReportingSettingsContinuation(
    private val service2: LocationTrackingForegroundService,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    private var service: LocationTrackingForegroundService? = null

    private var settings: ReportingSettings? = null

    private var result: Any? = null

    private var label: Int = 0

    private var forced: Boolean = false

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return service2.applyReportingSettings(null, false, false, this)
    }
}
