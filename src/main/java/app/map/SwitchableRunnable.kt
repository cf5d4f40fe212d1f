/*
 * Packs four untyped arguments and an integer selector into one Runnable; each branch casts its
 * arguments back to the types it expects, so a wrong type or order for the chosen kind fails with
 * ClassCastException when run. Kind 0 animates a map camera to fit collected bounds. Kind 1 hands
 * a transport event to its registered backend and persists it, reporting the outcome to a
 * completion callback. Kind 2 launches a trusted web activity on an established session. Every
 * other value configures a trusted web activity.
 */
package app.map

import android.view.View
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import app.events.EventScheduler
import app.map.cluster.BoundsBuilder
import app.map.cluster.CameraUpdates
import app.support.ArgumentChecks
import app.tasks.TaskCompletion
import app.twa.DefaultTrustedWebActivityConfig
import app.twa.TrustedWebActivityConfig
import app.twa.TrustedWebActivityController
import transport.encoding.DecoratingBackend
import transport.encoding.EncodedPayload
import transport.encoding.EventInternal
import transport.encoding.LocalEventStore
import transport.encoding.PersistEventTask
import transport.encoding.TransportRequest
import kotlin.jvm.internal.Ref

/** Runs one of several deferred tasks, selected by [kind], on the given arguments. */
class SwitchableRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // Kind 0 expects a View, a BooleanRef flag, a MapController and a BoundsBuilder, in
            // that order.
            0 -> {
                val view = first as View
                val pointsAdded = second as Ref.BooleanRef
                val controller = third as MapController
                val boundsBuilder = fourth as BoundsBuilder

                // A zero width or height means the view has not been laid out yet, and without
                // added points there are no bounds to fit, so in either case the camera is left
                // alone.
                if (view.width != 0 && view.height != 0 && pointsAdded.element) {
                    // With no map yet there is nothing to move.
                    val map = controller.map ?: return

                    val bounds = boundsBuilder.build()
                    map.animateCamera(CameraUpdates.newBounds(bounds, controller.cameraPadding))
                }
                return
            }
            1 -> {
                val scheduler = first as EventScheduler
                val request = second as TransportRequest
                val callback = third as TaskCompletion
                val event = fourth as EventInternal

                val logger = EventScheduler.logger
                try {
                    // The backend is looked up by the name carried in the request.
                    val backend = scheduler.backendRegistry.get((request as EncodedPayload).backendName)
                    if (backend == null) {
                        val message = String.format(
                            "Transport backend '%s' is not registered",
                            (request as EncodedPayload).backendName
                        )
                        logger.warning(message)
                        // An unknown backend is reported through the callback rather than thrown.
                        callback.complete(IllegalArgumentException(message))
                    } else {
                        val decoratedEvent = (backend as DecoratingBackend).decorate(event)
                        val guard = scheduler.guard
                        // The persist task runs inside the store's critical section, and success
                        // (null) is reported only after it returns.
                        val task = PersistEventTask(scheduler, request, decoratedEvent, 1)
                        (guard as LocalEventStore).runCriticalSection(task)
                        callback.complete(null)
                    }
                } catch (e: Exception) {
                    // Any failure above, including a failed cast, is logged and passed to the
                    // callback.
                    logger.warning("Error scheduling event " + e.message)
                    callback.complete(e)
                }
                return
            }
            2 -> {
                val connection = first as TrustedWebActivityController
                val transportContext = second as TrustedWebActivityIntentBuilder
                ArgumentChecks.check(third)
                val callback = fourth as Runnable
                // Launching needs an established session; without one the runnable throws instead.
                if (connection.session != null) {
                    connection.launch(transportContext, callback)
                    return
                }
                throw IllegalStateException("mSession is null in launchWhenSessionEstablished")
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here and configures the activity with the
                // controller's context and package name.
                val connection = first as TrustedWebActivityController
                val transportContext = second as TrustedWebActivityConfig
                val parameters = third as TrustedWebActivityIntentBuilder
                val callback = fourth as Runnable

                (transportContext as DefaultTrustedWebActivityConfig).configure(
                    connection.context,
                    parameters,
                    connection.packageName,
                    callback
                )
                return
            }
        }
    }
}
