/*
 * Names settings entries, each carrying a string key that getKey returns, with getEntries
 * returning a list built once at class load.
 */
package app.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingKey {
    /**
     * Only this constant's key differs from its name, so name() and getKey() disagree for it
     * alone.
     */
    AppSettings("AppSettingsKey"),
    TrackingIntervalSOSFail("TrackingIntervalSOSFail"),
    Endpoint("Endpoint"),
    UseClustering("UseClustering"),
    SimulatedCarriersAmount("SimulatedCarriersAmount"),
    UseLiveEndpoint("UseLiveEndpoint"),
    LastUserEndpoint("LastUserEndpoint");

    private static final EnumEntries<SettingKey> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;

    SettingKey(String key) {
        this.key = key;
    }

    public static EnumEntries<SettingKey> getEntries() {
        return ENTRIES;
    }

    public final String getKey() {
        return key;
    }
}
