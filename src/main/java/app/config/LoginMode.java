/*
 * Lists the two login modes, with a read-only entries list built once from values().
 */
package app.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoginMode {
    EMAIL_PASSWORD,
    SSO;

    private static final EnumEntries<LoginMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LoginMode> getEntries() {
        return ENTRIES;
    }
}
