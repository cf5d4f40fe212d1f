/*
 * Handles both PinChangeDialog buttons: code 0 closes the dialog, and any other code passes the
 * entered PIN to onConfirm and closes the dialog only for the two check types.
 */
package app.ui.dialogs

import android.view.View
import com.obnenor.mobile.ui.views.PinCodeEditText

internal class PinDialogClickListener(
    private val dialog: PinChangeDialog,
    private val action: Int
) : (View) -> Unit {

    override fun invoke(v: View) {
        when (action) {
            0 -> {
                // btnLeft — cancel
                if (dialog.dialog?.isShowing == true) {
                    dialog.dialog?.dismiss()
                }
            }
            else -> {
                // btnRight — confirm
                if (dialog.dialog?.isShowing == true) {
                    // Skipped once the dialog is no longer showing; null text becomes an empty
                    // string.
                    dialog.onConfirm(
                        dialog.binding!!.pinViewNew.let { pinView -> (pinView as PinCodeEditText).text?.toString() ?: "" }
                    )
                }
                if (dialog.dialogType == ConfirmAction.ConfirmCheckOut ||
                    dialog.dialogType == ConfirmAction.ConfirmCheckInExtendTime
                ) {
                    // Runs without the isShowing check; for ChangePin the dialog stays open.
                    dialog.dismiss()
                }
            }
        }
    }
}
