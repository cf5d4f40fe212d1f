/*
 * Builds the permissions screen for an activity. It observes the view model's permission items,
 * maps each item to row data with left and right status icons and click handlers, and picks a
 * layout from the window width class. Both layouts receive the same rows, a flag read from the
 * launching intent, and callbacks that refresh the permissions through the view model or finish
 * the activity.
 */
package app.alerts2

import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.obnenor.mobile.ui.base.permissions.PermissionsActivity
import permissions.PermissionListIconLeft
import permissions.PermissionListIconRight
import permissions.PermissionListRowData

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun PermissionsScreenContent(activity: PermissionsActivity) {
    val widthSizeClass = calculateWindowSizeClass(activity)
    // result is null until the observed source holds a value, so the mapped row list is null in
    // that case as well.
    val result by activity.permissionsViewModel.permissionItemsState.observeAsState()
    // Keyed on result, the rows are rebuilt only when the observed items change, not on every
    // recomposition.
    val remember = remember(result) {
        // The right icon and the row itself each get their own clickActionFor call for the same
        // item and activity.
        result?.map { item ->
            PermissionListRowData(
                title = item.titleResId,
                icon = { modifier ->
                    PermissionListIconLeft.drawLeftIcon(
                        modifier,
                        item.status
                    )
                },
                iconBtn = { modifier ->
                    PermissionListIconRight.drawRightIcon(
                        modifier,
                        item.status,
                        activity.permissionsViewModel.clickActionFor(
                            item,
                            activity
                        )
                    )
                },
                status = item.status,
                onClick = activity.permissionsViewModel.clickActionFor(item, activity)
            )
        }
    }
    // The flag defaults to false when the intent lacks the extra, and it is passed as toSettings
    // to whichever layout is chosen.
    val booleanExtra = activity.intent.getBooleanExtra("CALL_FROM_THE_SETTINGS", false)

    // Any width class above Compact, such as Medium or Expanded, gets PermissionsContent, and
    // Compact gets CompactPermissionsContent, where the refresh callback is named onCheckClick.
    if (widthSizeClass.widthSizeClass > WindowWidthSizeClass.Compact) {
        PermissionsContent(
            toSettings = booleanExtra,
            items = remember,
            onClick = { activity.permissionsViewModel.refresh(activity) },
            onBackClick = { activity.finish() }
        )
    } else {
        CompactPermissionsContent(
            toSettings = booleanExtra,
            items = remember,
            onCheckClick = { activity.permissionsViewModel.refresh(activity) },
            onBackClick = { activity.finish() }
        )
    }
}
