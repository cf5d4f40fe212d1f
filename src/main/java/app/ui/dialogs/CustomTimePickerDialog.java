/*
 * TimePickerDialog that copies each hour and minute change into the TimePickerDialogFragment
 * reached through holder, then runs the standard handling, so the fragment tracks the picker's
 * latest time while holder is set.
 */
package app.ui.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public final class CustomTimePickerDialog extends TimePickerDialog {

    /**
     * Assigned after construction; while it is null, time changes are only passed to the
     * superclass and are recorded nowhere.
     */
    public TimeStateHolder holder;

    public CustomTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24Hours) {
        super(context, themeResId, listener, hourOfDay, minute, is24Hours);
    }

    @Override // android.app.TimePickerDialog
    public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        TimeStateHolder timeStateHolder = this.holder;
        if (timeStateHolder != null) {
            TimePickerDialogFragment timePickerDialogFragment = timeStateHolder.state;
            timePickerDialogFragment.hourOfDay = hourOfDay;
            timePickerDialogFragment.minute = minute;
        }
        super.onTimeChanged(view, hourOfDay, minute);
    }
}
