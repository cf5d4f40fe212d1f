/*
 * Lists the two ways to pick a check-in duration, each tied to an Android string resource id for
 * its label, which getResId returns.
 */
package app.map.markers;

import com.obnenor.mobile.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CheckInDurationMode {
    FromNow(R.string.dialog_check_in_select_duration),
    EndTime(R.string.dialog_check_in_select_end_time)
    ;

    private static final EnumEntries<CheckInDurationMode> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * An id from the generated R class, not text; callers resolve it through Android resources.
     */
    private final int resId;

    CheckInDurationMode(int resId) {
        this.resId = resId;
    }

    public static EnumEntries<CheckInDurationMode> getEntries() {
        return ENTRIES;
    }

    public int getResId() {
        return resId;
    }
}
