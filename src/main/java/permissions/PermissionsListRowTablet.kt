/*
 * Draws a tablet permission card: an outer clickable box sized and padded by compact, an inner box
 * with a shadow drawn behind it, and a white, shaped ConstraintLayout holding the shared item
 * content.
 */
package permissions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.theme.ColorTokens
import shadow.ShadowDrawer
import shadow.ShadowSide

@Composable
internal fun PermissionsListRowTablet(
  dataItem: PermissionListRowData,
  modifier: Modifier = Modifier,
  compact: Boolean = false
) {
  // Compact adds 17 dp to both the height and the bottom padding, so the content height stays the
  // same: 99 - 7 - 24 = 68 dp and 82 - 7 - 7 = 68 dp. The caller's modifier is applied after these
  // built-in ones.
  Box(
    modifier = Modifier
        .fillMaxWidth()
        .height(if (compact) 99.dp else 82.dp)
        .padding(
          top = 7.dp,
          bottom = if (compact) 24.dp else 7.dp
        )
        .clickable { dataItem.onClick?.invoke() }
        .then(modifier)
  ) {
    // The fourth shadow argument follows compact in the same way as the bottom padding, and
    // ShadowSide.values() passes every enum side.
    Box(
      modifier = Modifier
          .align(Alignment.Center)
          .drawBehind(
            ShadowDrawer(
              color = ColorTokens.shadowColor,
              0.06f,
              20.dp,
              if (compact) 24.dp else 7.dp,
              8.dp,
              0.dp,
              ShadowSide.values()
            )
          )
    ) {
      ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(
              Color.White,
              MaterialTheme.shapes.medium
            )
            .padding(horizontal = 17.dp)
      ) {
        // Passes 1 where the phone row passes 0.
        PermissionItemContent(this, {}, dataItem, 1)()
      }
    }
  }
}
