/*
 * Timer task with two jobs, chosen by mode. With 0 it drives a CountdownTimer: each run fires
 * onTimeUp and cancels the timer once the stored check-in end time has passed. Any other mode
 * invokes a Function0 and skips it when null.
 */
package app.alerts;

import java.util.Calendar;
import java.util.TimerTask;

import app.prefs2.SettingsStore;

import kotlin.jvm.functions.Function0;

public final class DelayedTask extends TimerTask {
    // Selects the action run() performs on task
    public final int mode;
    public final Object task;

    public DelayedTask(Object target, int mode) {
        this.mode = mode;
        this.task = target;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Object target = this.task;
        switch (mode) {
            case 0:
                CountdownTimer countdownTimer = (CountdownTimer) target;
                // Milliseconds left until the end time; an end time 5000 ms before now gives
                // -5000.
                long timeLeft = ((SettingsStore) countdownTimer.prefs).getCheckInEndTime() - Calendar.getInstance().getTimeInMillis();
                countdownTimer.onTimeUp.invoke();
                // Zero counts as expired, so a run that lands exactly on the end time cancels the
                // timer, after onTimeUp has already fired.
                if (timeLeft <= 0) {
                    try {
                        countdownTimer.timer.cancel();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            default:
                Function0 task = (Function0) target;
                if (task != null) {
                    task.invoke();
                    return;
                }
                return;
        }
    }
}
