package app.alerts2

import androidx.compose.runtime.Composable
import permissions.PermissionListRowData

class ComposableDelegate(
    private val variant: Int,
    private val enabled: Boolean,
    private val items: List<PermissionListRowData>?,
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Only 0 selects the compact layout. Every other value, including negatives, the wide one.
        when (variant) {
            0 -> CompactPermissionsContent(enabled, items, onFirstClick, onSecondClick)
            else -> PermissionsContent(enabled, items, onFirstClick, onSecondClick)
        }
    }
}
