/*
 * Renders a list of permission rows in a top-aligned column. When the window is wider than compact
 * (medium or expanded), each row uses the tablet layout; otherwise each row uses the phone layout
 * followed by a divider. It also holds a fixed sample list of three rows, none of which has a
 * click handler.
 */
package permissions

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.obnenor.mobile.R

import app.alerts2.PermissionIconA
import status.AlarmPowerState

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
object PermissionsList {
    @Composable
    fun showPermissionsList(permissionsList: List<PermissionListRowData>?, modifier: Modifier = Modifier) {
        // The current context must be an Activity, because calculateWindowSizeClass takes one; any
        // other context makes this cast throw.
        val configuration = LocalContext.current as Activity
        val windowSizeClass = calculateWindowSizeClass(configuration)
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null list renders an empty column.
            if (permissionsList != null) {
                permissionsList.forEachIndexed { index, permissionListRowData ->
                    if (windowSizeClass.widthSizeClass > WindowWidthSizeClass.Compact) {
                        // For a three-item list only index 2 equals size - 1, so only that last
                        // tablet row is passed compact = true.
                        val isLastItem = index == permissionsList.size - 1
                        PermissionsListRowTablet(permissionListRowData, compact = isLastItem)
                    } else {
                        PermissionsListRow(permissionListRowData)
                        // On phones every row, the final one included, is followed by a divider.
                        TabRowDefaults.Divider()
                    }
                }
            }
        }
    }

    /**
     * onClick is null in every entry, so an ItemClickInvoker built on one of these rows does
     * nothing when called.
     */
    val permissionItems: List<PermissionListRowData> = listOf(
        PermissionListRowData(
            R.string.home_title_contacts,
            icon = PermissionListLambdas.firstLambda,
            iconBtn = PermissionListLambdas.fourthLambda,
            status = AlarmPowerState.granted,
            onClick = null
        ),
        PermissionListRowData(
            R.string.com_auth0_webauth_permission_missing_title,
            icon = PermissionListLambdas.secondLambda,
            iconBtn = PermissionListLambdas.thirdLambda,
            status = PermissionIconA(null),
            onClick = null
        ),
        PermissionListRowData(
            R.string.common_google_play_services_enable_title,
            icon = PermissionListLambdas.fourthLambda,
            iconBtn = PermissionListLambdas.thirdLambda,
            status = AlarmPowerState.denied,
            onClick = null
        )
    )
}
