/*
 * For kind 0, either calls onConfirm at once or shows a SimpleAlertDialog2 whose right button runs
 * onConfirm. The first field is never read, the second and third are cast to the activity and the
 * PermissionItem, and every path returns Unit.
 */
package app.alerts2

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import app.ui.dialogs.SimpleAlertDialog2
import com.obnenor.mobile.R
import kotlin.reflect.KClass

// Holds several lambdas; kind selects which one runs
class ShowAlertDialog(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val onConfirm: () -> Any?,
    private val kind: Int,
) : () -> Any? {
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = second as FragmentActivity
                val alertType = third as PermissionItem
                // These three items skip the dialog and confirm directly.
                when (alertType) {
                    PermissionItem.ShowNotifications,
                    PermissionItem.Call,
                    PermissionItem.BatterySaver,
                    -> onConfirm()
                    else -> {
                        // A dialogTitleResId of -1 means no dialog for this item; a null one still
                        // shows the dialog, titled with titleResId.
                        if (alertType.dialogTitleResId != -1) {
                            val dialog = SimpleAlertDialog2()
                            val bundle = Bundle()
                            bundle.putInt("DialogRightBtnTitle", R.string.next)
                            bundle.putInt("DialogTitle", alertType.dialogTitleResId ?: alertType.titleResId)
                            // The description is added only when descriptionString returns
                            // non-null.
                            alertType.descriptionString()?.let {
                                bundle.putCharSequence("DialogDescriptionString", it)
                            }
                            bundle.putBoolean("DialogAutoHide", false)
                            dialog.arguments = bundle
                            // Only the right button confirms: the left button gets the no-op
                            // action and no dismiss action is set.
                            dialog.onRightClickAction = onConfirm as () -> Unit
                            dialog.onLeftClickAction = EmptyAction
                            dialog.onDismissAction = null
                            dialog.show(activity.supportFragmentManager, "SimpleAlertDialog")
                        } else onConfirm()
                    }
                }
                return Unit
            }
            else -> return Unit
        }
    }
}
