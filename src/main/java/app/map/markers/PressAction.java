/*
 * Lists the two press kinds, Hold and Click, with an entries list built once from values().
 */
package app.map.markers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PressAction {
    Hold,
    Click;

    private static final EnumEntries<PressAction> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PressAction> getEntries() {
        return ENTRIES;
    }
}
