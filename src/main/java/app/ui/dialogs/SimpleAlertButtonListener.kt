/*
 * Click handler for either button of a SimpleAlertDialog, which builds it with 0 for the left
 * button and 1 for the right. The button's callback runs before the dismiss check, so onDismiss
 * fires only if the dialog is still showing afterwards.
 */
package app.ui.dialogs

import android.view.View

class SimpleAlertButtonListener(
    private val alertDialog: SimpleAlertDialog,
    private val which: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        // 0 handles the left button, any other value the right one
        when (which) {
            0 -> {
                alertDialog.onLeftClick?.invoke()
                if (alertDialog.dialog?.isShowing == true) {
                    alertDialog.dialog?.dismiss()
                    alertDialog.onDismiss?.invoke()
                }
            }
            else -> {
                alertDialog.onRightClick?.invoke()
                if (alertDialog.dialog?.isShowing == true) {
                    alertDialog.dialog?.dismiss()
                    alertDialog.onDismiss?.invoke()
                }
            }
        }
    }
}
