/*
 * Lists five marker states, from Default to Disabled, with an entries list built once from
 * values().
 */
package app.map.markers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MarkerState {
    Default,
    Expanded,
    InCheckIn,
    Red,
    Disabled;

    private static final EnumEntries<MarkerState> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MarkerState> getEntries() {
        return ENTRIES;
    }
}
