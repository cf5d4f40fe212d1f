/*
 * Calls onTimeUp once the stored check-in end time is reached, checking at once and then every
 * second on a Timer thread. The end time is re-read on each tick, so a later change to it is
 * honoured.
 */
package app.alerts

import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class CountdownTimer(@JvmField val prefs: AppConfig) {

    @JvmField var timer = Timer()
    @JvmField var onTimeUp: () -> Unit = EmptyAction

    /**
     * Passing null keeps the callback that was set before.
     */
    fun scheduleCountdown(c :(() -> Unit)?= null) {
        if(c!=null){
            onTimeUp = c!!
        }

        val endTime = (prefs as SettingsStore).getCheckInEndTime()
        val nowCal =  Calendar.getInstance()
        val diff = endTime - nowCal.timeInMillis
        if(diff<=0){
            onTimeUp.invoke()
            try { timer.cancel() } catch (e: Exception) {}
            return;
        }

        try { timer.cancel() } catch (e: Exception) {}
        // A cancelled java.util.Timer cannot take new tasks, so a fresh one replaces it.
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {

                val endTime = (prefs as SettingsStore).getCheckInEndTime()
                val nowCal =  Calendar.getInstance()
                val diff = endTime - nowCal.timeInMillis
                if(diff<=0){
                    onTimeUp.invoke()
                    try { timer.cancel() } catch (e: Exception) {}
                    return;
                }

            }
        }, 0L, 1000L)
    }
}
