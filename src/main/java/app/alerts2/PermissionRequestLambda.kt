/*
 * With kind 0, starts the permission request for one item; any other kind does nothing and returns
 * Unit.
 */
package app.alerts2

import androidx.fragment.app.FragmentActivity

// Holds several lambdas; kind selects which one runs
class PermissionRequestLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : () -> Any? {
    override operator fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val permissionItem = first as PermissionItem
                val activity = second as FragmentActivity
                val viewModel = third as PermissionViewModel
                // The launcher is looked up by the item's name, and a null launchers map or a
                // missing entry passes null to request.
                permissionItem.request(
                    activity,
                    requestLauncher = viewModel.launchers?.get(permissionItem.name),
                )
                Unit
            }
            else -> Unit
        }
    }
}
