/*
 * Collects the permission items for the activity, stores each one's first checked status, then
 * posts only the displayable items to the view model.
 */
package app.alerts2

import androidx.compose.runtime.toMutableStateList
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class LoadPermissionItems(
    private val activity: FragmentActivity,
    private val viewModel: PermissionViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val permissions = PermissionItem.collectPermissionsToAsk(activity = activity)

        // Each check flow is awaited for its first value before the next item starts, so the
        // checks run one after another.
        permissions.forEach { p ->
            p.status = p.check(activity).first()
        }

        viewModel.items.postValue(permissions.filter { it.displayable }.toMutableStateList())
    }
}
