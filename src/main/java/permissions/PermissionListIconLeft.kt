/*
 * Draws the left-hand marker of a permission row: an exclamation drawable when the status is a
 * PermissionIconA, otherwise an empty Box. The choice is made by type alone, so the value carried
 * by PermissionIconA is ignored.
 */
package permissions

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.alerts2.PermissionIconA
import app.alerts2.PermissionStatus
import com.obnenor.mobile.R

object PermissionListIconLeft {

    @Composable
    fun drawLeftIcon(
        modifier: Modifier = Modifier,
        status: PermissionStatus
    ) {
        if (status is PermissionIconA) {
            // The caller's modifier is chained after the fixed 25x17 dp size and 8 dp end padding.
            // Unspecified tint keeps the drawable's own colours.
            Icon(
                painter = painterResource(id = R.drawable.exclamation),
                contentDescription = "",
                modifier = Modifier
                    .size(
                        width = 25.dp,
                        height = 17.dp
                    )
                    .padding(end = 8.dp)
                    .then(modifier),
                tint = Color.Unspecified
            )
        } else {
            // The empty Box receives only the caller's modifier, so any space it takes comes from
            // that modifier.
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // empty
            }
        }
    }
}
