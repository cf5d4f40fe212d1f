/*
 * Draws the right-hand marker of a permission row. The status is compared by equality with
 * AlarmPowerState.granted: granted shows a checkmark drawable, and any other status shows a
 * half-transparent black arrow. Both branches share one remembered modifier, which is made
 * clickable only when a handler is given.
 */
package permissions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import status.AlarmPowerState
import app.alerts2.PermissionStatus
import com.obnenor.mobile.R

object PermissionListIconRight {

    @Composable
    fun drawRightIcon(
        modifier: Modifier = Modifier,
        status: PermissionStatus,
        onClick: (() -> Unit)? = null
    ) {
        // The chain is rebuilt only when modifier or onClick changes. A new lambda instance on
        // each recomposition forces a rebuild.
        val updatedModifier = remember(modifier, onClick) {
            val base = modifier
                .fillMaxHeight()
                .size(25.dp)

            // With a null onClick no clickable modifier is attached, so the icon takes no taps.
            if (onClick != null) {
                base.clickable(onClick = onClick)
            } else {
                base
            }
        }

        // Denied and PermissionIconA statuses both fall to the arrow branch.
        if (status != AlarmPowerState.granted) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = "",
                modifier = updatedModifier,
                tint = Color.Black.copy(alpha = 0.5f)
            )
        } else {
            Icon(
                painter = painterResource(id = R.drawable.checkmark),
                contentDescription = "",
                modifier = updatedModifier,
                tint = Color.Unspecified
            )
        }
    }
}
