/*
 * Draws a full-width, 60 dp tall clickable permission row followed by a divider; a tap calls the
 * item's onClick, and a null onClick makes the tap do nothing.
 */
package permissions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
internal fun PermissionsListRow(dataItem: PermissionListRowData) {
  ConstraintLayout(
    modifier = Modifier
      .fillMaxWidth()
      .height(60.dp)
      .clickable { dataItem.onClick?.invoke() }
  ) {
    // Passes 0 where the tablet row passes 1.
    PermissionItemContent(this, {}, dataItem, 0)()
  }
  TabRowDefaults.Divider()
}
