/*
 * Lists the two time units, Hours and Minutes, with an entries list built once from values().
 */
package app.map.markers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimeUnitType {
    Hours,
    Minutes;

    private static final EnumEntries<TimeUnitType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TimeUnitType> getEntries() {
        return ENTRIES;
    }
}
