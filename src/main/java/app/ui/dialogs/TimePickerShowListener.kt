/*
 * Show listener that attaches a TimeStateHolder for the fragment to the shown dialog and sets a
 * debounced TimeConfirmHandler on the positive button, skipping the handler if the button is
 * absent.
 */
package app.ui.dialogs

import android.content.DialogInterface
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import com.obnenor.mobile.data.local.model.reporting_settings.StartEndTime
import util.ViewUtils

class TimePickerShowListener(
    private val dayData: DayData,
    private val time: StartEndTime,
    private val dialog: CustomTimePickerDialog,
    private val fragment: TimePickerDialogFragment,
    private val isStartTime: Boolean,
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // The cast throws if the fragment's current dialog is not a CustomTimePickerDialog.
        val shownDialog = (fragment.dialog as CustomTimePickerDialog)
        shownDialog.holder = TimeStateHolder(fragment)
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        if (button != null) ViewUtils.setDebouncedClick(button, TimeConfirmHandler(dayData, time, dialog, fragment, isStartTime))
    }
}
