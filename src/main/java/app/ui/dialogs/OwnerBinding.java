/*
 * Implements CheckInTimeCallback and keeps the TimedCheckInDialog passed to its constructor as its
 * fixed owner.
 */
package app.ui.dialogs;

import app.map.markers.CheckInTimeCallback;

public final class OwnerBinding implements CheckInTimeCallback {

    public final TimedCheckInDialog owner;

    public OwnerBinding(TimedCheckInDialog timedCheckInDialog) {
        this.owner = timedCheckInDialog;
    }
}
