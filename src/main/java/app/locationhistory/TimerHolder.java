/*
 * Mutable holder for one Timer reference that callers can set or replace.
 */
package app.locationhistory;

import java.util.Timer;

public final class TimerHolder {

    public Timer timer;
}
