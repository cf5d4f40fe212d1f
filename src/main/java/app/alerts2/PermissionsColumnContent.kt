/*
 * Lays out a full-width vertically scrolling column that holds the permission rows and, when
 * showButton is true, a full-width Done button wired to onClick.
 */
package app.alerts2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import permissions.PermissionListRowData
import permissions.PermissionsList

@Composable
internal fun PermissionsColumnContent(
    items: List<PermissionListRowData>,
    showButton: Boolean,
    onClick: () -> Unit
) {
    // Because the scroll state is remembered, the scroll position survives recomposition, and the
    // rows plus the button can grow taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The list is emitted first, so the button, when shown, always sits after the last row.
        PermissionsList.showPermissionsList(items)
        if (showButton) {
            // enabled is fixed to true, so the translucent primary disabledBackgroundColor is
            // never used while this stays constant.
            Button(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = true,
                colors = ButtonDefaults.buttonColors(
                    disabledBackgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.35f)
                ),
                content = { ButtonLabel.DONE(this) }
            )
        }
    }
}
