/*
 * Lists the four input kinds, Email, Password, Text and Number, with an entries list built once
 * from values().
 */
package app.map.markers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InputType {
    Email,
    Password,
    Text,
    Number;

    private static final EnumEntries<InputType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<InputType> getEntries() {
        return ENTRIES;
    }
}
