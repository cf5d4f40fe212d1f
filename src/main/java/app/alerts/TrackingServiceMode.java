/*
 * The tracking service's three modes; getEntries returns them in declaration order as an
 * EnumEntries list.
 */
package app.alerts;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TrackingServiceMode {
    Regular,
    Info,
    Foreground;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TrackingServiceMode> getEntries() {
        return $ENTRIES;
    }
}
