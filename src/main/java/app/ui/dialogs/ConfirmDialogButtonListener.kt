/*
 * Click handler for either button of a SimpleAlertDialog2, usable wherever a (View) -> Unit is
 * expected. It runs that button's action first, then dismisses the dialog and runs
 * onDismissAction, but only if the dialog is still showing at that point.
 */
package app.ui.dialogs

import android.view.View

class ConfirmDialogButtonListener(
    private val confirmDialog: SimpleAlertDialog2,
    private val which: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        // 0 handles the left button, any other value the right one
        when (which) {
            0 -> {
                confirmDialog.onLeftClickAction?.invoke()
                if (confirmDialog.dialog?.isShowing == true) {
                    confirmDialog.dialog?.dismiss()
                    confirmDialog.onDismissAction?.invoke()
                }
            }
            else -> {
                confirmDialog.onRightClickAction?.invoke()
                if (confirmDialog.dialog?.isShowing == true) {
                    confirmDialog.dialog?.dismiss()
                    confirmDialog.onDismissAction?.invoke()
                }
            }
        }
    }
}
