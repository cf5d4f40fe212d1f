/*
 * Lists settings menu entries, each with an explicit order number, an Android string resource id
 * for its label and a flag for whether it can be selected, all three exposed by getters.
 */
package app.map.markers;

import com.obnenor.mobile.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingsMenuItem {
    /**
     * Order values run 0 to 9 in declaration order, so getOrder() equals ordinal() here;
     * reordering constants without renumbering would make the two differ.
     */
    EditProfile(0, R.string.settings_menu_edit_profile, true),
    Reporting(1, R.string.settings_menu_reporting, true),
    Notifications(2, R.string.settings_menu_notifications, true),
    SOS(3, R.string.settings_external_sos, true),
    FallDetect(4, R.string.settings_menu_fall_detect, true),
    Clustering(5, R.string.settings_menu_clustering, true),
    /**
     * CancelAccidentalDispatch, Permissions and ContactUs are the three entries built with
     * isSelectable false.
     */
    CancelAccidentalDispatch(6, R.string.settings_menu_edit_accidental_dispatch, false),
    Timezone(7, R.string.settings_menu_edit_timezone, true),
    Permissions(8, R.string.settings_menu_edit_permissions, false),
    ContactUs(9, R.string.settings_menu_edit_contact, false);

    private static final EnumEntries<SettingsMenuItem> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int order;
    private final int resId;
    private final boolean isSelectable;

    SettingsMenuItem(int order, int resId, boolean isSelectable) {
        this.order = order;
        this.resId = resId;
        this.isSelectable = isSelectable;
    }

    public static EnumEntries<SettingsMenuItem> getEntries() {
        return ENTRIES;
    }

    public int getOrder() {
        return order;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSelectable() {
        return isSelectable;
    }
}
