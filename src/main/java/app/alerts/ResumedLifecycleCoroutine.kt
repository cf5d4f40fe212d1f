package app.alerts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.config.ClosureFunction

private fun LocationServiceConnector.resumeCheckInTimeUpdate() {
    // Scheduling happens only while the app process is resumed, in the foreground.
    if (ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED) {
        deviceTimeUpdateScheduler.schedule(
            ClosureFunction(this, 1)
        )
    }
}
