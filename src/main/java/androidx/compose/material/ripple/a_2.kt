/*
 * Runs one of many small deferred actions. The object keeps a target and an integer kind, and
 * run() casts the target to the type that kind expects before acting on it, so a target of the
 * wrong type fails with a ClassCastException only when the runnable runs. Kinds 3, 4, 5, 8 and 9
 * do their work inline: they end a location request, dismiss a dialog or popup, scroll a team
 * view, or queue a task on an executor. Every other kind makes one call on the target or on its
 * class.
 */
package androidx.compose.material.ripple

import android.location.LocationManager
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.InvalidationTracker
import app.alerts.CurrentLocationRequest
import app.alerts.LocationCallbacks
import com.obnenor.mobile.ui.views.CheckInButtonDropdown
import com.obnenor.mobile.ui.views.TimePickerHM
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import deferred.DeferredWorker
import dialogs.DismissibleDialog
import dialogs.DismissiblePopup
import executors.TaskExecutor
import tasks.TaskRunner

/** Runnable that performs one of several deferred actions on [target], selected by [kind]. */
class a_2(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        // Kind 11 and any value not listed fall to the else branch, where the target is treated as
        // a DeferredWorker.
        when (kind) {
            0 -> RippleHostView.a(target as RippleHostView)
            1 -> TextInputServiceAndroid.a(target as TextInputServiceAndroid)
            2 -> InvalidationTracker.a(target as InvalidationTracker)
            3 -> {
                val locationProvider = target as CurrentLocationRequest
                // The location manager is fetched and stored only when missing; location updates
                // and the GNSS callback are then removed.
                if (locationProvider.locationManager == null) {
                    locationProvider.locationManager = locationProvider.context.getSystemService("location") as LocationManager
                }
                val lm = locationProvider.locationManager!!
                // A failure while removing updates is only printed, so the handler cleanup and the
                // final callback below still run.
                try {
                    lm.removeUpdates(locationProvider)
                    lm.unregisterGnssStatusCallback(locationProvider.gnssStatusCallback)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                val handler = locationProvider.handler
                handler.removeCallbacks(locationProvider.pendingRunnable)
                // Passing null clears every callback and message queued on this handler, not only
                // pendingRunnable, so nothing left over from the request can fire after it ends.
                handler.removeCallbacksAndMessages(null)
                // The last stored location is delivered once, and onResult is then swapped for the
                // no-op callback, so any later call to it does nothing.
                locationProvider.onResult.invoke(locationProvider.lastLocation)
                locationProvider.onResult = LocationCallbacks.noOp
            }
            4 -> {
                val dialog = target as DismissibleDialog
                // The dialog is closed before onDismissed runs, so the callback always sees it
                // already dismissed; a null callback is skipped.
                dialog.dismiss()
                val callback = dialog.onDismissed
                if (callback != null) {
                    callback.invoke()
                }
            }
            5 -> {
                val dialog = target as DismissiblePopup
                dialog.dismiss()
                val callback = dialog.onDismissed
                if (callback != null) {
                    callback.invoke()
                }
            }
            6 -> CheckInButtonDropdown.runPendingAction(target as CheckInButtonDropdown)
            7 -> (target as TimePickerHM).refresh(true)
            8 -> {
                val binding = (target as ManagerTeamView).binding
                val scrollView = binding.scrollView as NestedScrollView
                // The scroll target keeps x at 0 and uses the recycler view's bottom edge, as laid
                // out in its parent, as the y position.
                scrollView.smoothScrollTo(0, (binding.recyclerView as RecyclerView).bottom)
            }
            9 -> {
                val runner = target as TaskRunner
                // The runner is wrapped with kind 10 and handed to the runner's own executor
                // instead of running on the current thread.
                val task = androidx.constraintlayout.core.state.a_2(runner, 10)
                (runner.executor as TaskExecutor).execute(task)
            }
            10 -> CarouselLayoutManager.a(target as CarouselLayoutManager)
            12 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            else -> (target as DeferredWorker).perform(false)
        }
    }
}
