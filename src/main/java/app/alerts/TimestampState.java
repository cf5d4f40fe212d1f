/*
 * Holds a Calendar typed as Object, plus an enabled flag that starts false.
 */
package app.alerts;

import java.util.Calendar;

public final class TimestampState {
    public final Object calendar;
    public boolean enabled;

    public TimestampState(Calendar calendar) {
        this.calendar = calendar;
    }
}
