/*
 * Picks the warning for a permission list, chosen by how many items are not Granted.
 */
package app.alerts2

import com.obnenor.mobile.R

// Bound to the view model it was referenced from
class ComputeWarningPair(
    private val viewModel: PermissionViewModel,
) : (List<PermissionItem>) -> Pair<Int?, PermissionItem?> {
    override operator fun invoke(permissionsList: List<PermissionItem>): Pair<Int?, PermissionItem?> {
        val nonOkItems = permissionsList.filter { it.status != PermissionState.Granted }

        // One pending item gives its warningPopupResId, else its titleResId, paired with that
        // item; two or more give the generic string with no item; none gives null to null.
        return when (nonOkItems.size) {
            1 -> nonOkItems[0].let { (it.warningPopupResId ?: it.titleResId) to it }
            in 2..Int.MAX_VALUE -> R.string.permissions_generic_popup to null
            else -> null to null
        }
    }
}
