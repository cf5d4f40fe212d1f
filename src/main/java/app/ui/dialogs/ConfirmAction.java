/*
 * Three confirmation kinds; getEntries returns one EnumEntries list that is built once from
 * values() and shared by every call.
 */
package app.ui.dialogs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConfirmAction {
    ChangePin,
    ConfirmCheckOut,
    ConfirmCheckInExtendTime;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConfirmAction> getEntries() {
        return $ENTRIES;
    }
}
