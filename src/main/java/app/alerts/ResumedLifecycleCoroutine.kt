/*
 * Schedules the check-in time countdown only while the whole process is RESUMED; in any other
 * lifecycle state nothing happens.
 */
package app.alerts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.config.ClosureFunction

internal fun LocationServiceConnector.resumeCheckInTimeUpdate() {
    if (ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED) {
        checkInTimeUpdateManager.scheduleCountdown(
            ClosureFunction(this, 1)
        )
    }
}
