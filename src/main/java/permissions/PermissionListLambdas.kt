/*
 * Holds fixed icon lambdas that each ignore their Modifier argument. The granted status reaches
 * the empty Box branch of the left icon. PermissionIconA(null) shows the exclamation. Denied shows
 * the right arrow with no click handler.
 */
package permissions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import status.AlarmPowerState
import app.alerts2.PermissionIconA

object PermissionListLambdas {

    @JvmField
    val firstLambda: @Composable (Modifier) -> Unit = {
        PermissionListIconLeft.drawLeftIcon(
            status = AlarmPowerState.granted
        )
    }

    @JvmField
    val secondLambda: @Composable (Modifier) -> Unit = {
        PermissionListIconLeft.drawLeftIcon(
            status = PermissionIconA(null)
        )
    }

    @JvmField
    val thirdLambda: @Composable (Modifier) -> Unit = {
        PermissionListIconRight.drawRightIcon(
            status = AlarmPowerState.denied
        )
    }

    // Draws nothing.
    @JvmField
    val fourthLambda: @Composable (Modifier) -> Unit = {}
}
