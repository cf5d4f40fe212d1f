/*
 * Lists the two panel sizes, Big and Small, with an entries list built once from values().
 */
package app.map.markers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PanelSize {
    Big,
    Small;

    private static final EnumEntries<PanelSize> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PanelSize> getEntries() {
        return ENTRIES;
    }
}
