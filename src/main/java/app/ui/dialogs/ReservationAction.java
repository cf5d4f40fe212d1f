/*
 * Three reservation modes, Default, CheckOut and ExtendTime; getEntries returns an EnumEntries
 * list that is created once from values().
 */
package app.ui.dialogs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReservationAction {
    Default,
    CheckOut,
    ExtendTime;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ReservationAction> getEntries() {
        return $ENTRIES;
    }
}
