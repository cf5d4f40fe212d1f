package app.alerts2

import androidx.compose.runtime.Composable
import app.support.CommonUtils
import app.util.ViewUtils

class ComposableDelegate(
    private val variant: Int,
    private val enabled: Boolean,
    private val items: List<PermissionItem>,
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Only 0 selects ViewUtils. Every other value, including negatives, uses CommonUtils.
        when (variant) {
            0 -> ViewUtils.PermissionsContent(enabled, items, onFirstClick, onSecondClick)
            else -> CommonUtils.PermissionsContent(enabled, items, onFirstClick, onSecondClick)
        }
    }
}
