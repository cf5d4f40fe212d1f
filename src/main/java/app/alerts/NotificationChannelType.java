/*
 * Defines the two notification channels, each with its ChannelSettings: an id string, two string
 * resource ids and a boolean flag. getEntries exposes the constants as an EnumEntries list built
 * once from values().
 */
package app.alerts;

import com.obnenor.mobile.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NotificationChannelType {
    /**
     * This channel uses the same string resource for both text fields.
     */
    ALERTGPS_NOTIFICATION_CHANNEL(new ChannelSettings("10020", R.string.check_in_channel, R.string.check_in_channel, true)),
    LOCATION_TRACKING_SERVICE_CHANNEL(new ChannelSettings("1000", R.string.location_notification_channel_name, R.string.location_notification_channel_description, false));

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final ChannelSettings channelSettings;

    NotificationChannelType(ChannelSettings channelSettings) {
        this.channelSettings = channelSettings;
    }

    public static EnumEntries<NotificationChannelType> getEntries() {
        return $ENTRIES;
    }

    public final ChannelSettings getChannelSettings() {
        return this.channelSettings;
    }
}
