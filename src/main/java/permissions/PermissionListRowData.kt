/*
 * Carries one permission row: an integer title, two modifier-taking icon slots, status and
 * optional click handler.
 */
package permissions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.alerts2.PermissionStatus

data class PermissionListRowData(
    val title: Int,
    val icon: @Composable (Modifier) -> Unit,
    val iconBtn: @Composable (Modifier) -> Unit,
    val status: PermissionStatus,
    val onClick: (() -> Unit)?
)
