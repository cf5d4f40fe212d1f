/*
 * Handles location callbacks and task completion, with behaviour chosen by kind and by what target
 * holds. For kind 2, onLocation passes a LocationResult either to a foreground service for
 * background processing, or to a one-shot current-location request, which gets the last location
 * and then has its listener removed. execute sends a settings check request to the remote service
 * as a one-way binder transaction. The answer comes back through a SettingsReceiver wrapping the
 * caller's PermissionsHost. then copies a PendingTask's outcome or error into a PermissionsHost.
 */
package app.location

import android.location.Location
import android.os.Parcel
import android.os.RemoteException
import api.ApiHandle
import callback.LocationUpdateCallback
import callback.LocationUpdateJob
import checks.Checks
import client.ApiClient
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.google.android.gms.location.LocationResult
import coroutines.DispatcherPool
import listener.ListenerId
import listener.ListenerNotifier
import listener.StateObserver
import locationapi.SettingsCheckRequest
import tasks.PendingTask
import tasks.PermissionsHost
import tasks.TaskContinuation

/**
 * target is a LocationResult for onLocation kind 2, a CallbackHolder for other kinds, a
 * SettingsCheckRequest for execute, and a PermissionsHost for then.
 */
class LocationCallbackHandler(val target: Any?, val kind: Int) : StateObserver, TaskContinuation, ListenerNotifier {

    constructor(target: ApiHandle, kind: Int) : this(target as Any?, kind)

    fun onLocation(e: Any?) {
        when (kind) {
            2 -> {
                val result = target as LocationResult
                val callback = e as LocationUpdateCallback
                when (callback.kind) {
                    // The result is logged, then LocationUpdateJob is launched on the background
                    // dispatcher with the service as scope.
                    0 -> {
                        val service = callback.target as LocationTrackingForegroundService
                        service.logMessage("genericLocationCallback received: ${result}")
                        Checks.launchTask(
                            service,
                            DispatcherPool.background,
                            null,
                            LocationUpdateJob(service, result, callback, null),
                            2
                        )
                    }
                    else -> {
                        (callback.completion as PermissionsHost).trySetResult(result.p.let { list ->
                            if (list.isNotEmpty()) list.last() as Location? else null
                        })
                        // After the request completes with the last entry of result.p, or null
                        // when that list is empty, the listener keyed by this callback and
                        // "GetCurrentLocation" is removed so it fires only once; the new
                        // PermissionsHost passed here is not kept.
                        try {
                            val client = callback.target as LocationClient
                            Checks.requireNotEmpty("Listener type must not be empty", "GetCurrentLocation")
                            client.removeUpdates(
                                ListenerId(
                                    callback,
                                    "GetCurrentLocation"
                                ),
                                false, PermissionsHost()
                            )
                        } catch (rex: RemoteException) {
                            // A failed removal of the one-shot listener is ignored.
                        }
                    }
                }
            }
            // Kind 3 ignores the event.
            3 -> {}

            else -> {
                (target as CallbackHolder).delegate.dispatch()
            }
        }
    }

    /**
     * A null request is rejected before any parcel is obtained. The request, the receiver binder
     * and a null string are written in that fixed order. The oneway call returns without waiting
     * for the answer.
     */
    override fun execute(client: ApiClient, completion: Any?) {
        val source = completion as PermissionsHost
        val remote = client as LocationClient
        val request = target as SettingsCheckRequest?
        Checks.checkArgument(request != null, "locationSettingsRequest can't be null")
        val service = remote.remoteService() as LocationService
        val receiver = SettingsReceiver(source)
        val parcel: Parcel = service.obtainData()
        ParcelUtil.writeParcelable(parcel, request)
        parcel.writeStrongBinder(receiver)
        parcel.writeString(null)
        service.transactOneway(parcel, 63)
    }

    /**
     * On success, the outcome is cast to Location; on failure, a task without an error makes the
     * !! throw NullPointerException. The continuation's own value is always null.
     */
    override fun then(task: PendingTask): Any? {
        val completion = target as PermissionsHost

        if (task.isSuccessful()) completion.trySetResult(task.getOutcome() as Location?)
        else completion.trySetError(task.getError()!!)

        return null
    }
}
