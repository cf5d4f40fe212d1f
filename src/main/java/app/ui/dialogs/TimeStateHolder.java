/*
 * Wraps one TimePickerDialogFragment so CustomTimePickerDialog can write picked times into it.
 */
package app.ui.dialogs;

public final class TimeStateHolder {

    public final TimePickerDialogFragment state;

    public TimeStateHolder(TimePickerDialogFragment owner) {
        this.state = owner;
    }
}
