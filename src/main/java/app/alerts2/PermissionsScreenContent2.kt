/*
 * Draws the permissions screen: a back link, three centered heading texts, and a pull-to-refresh
 * list of permission rows that ends in a button. The caller owns the refreshing flag and the
 * coroutine scope. Pulling the list sets the flag, and a coroutine started in that scope waits one
 * second, runs onRefresh, then clears the flag. The refresh indicator follows the flag because the
 * flag is read during composition. The back link and the bottom button both run onBackClick;
 * isClickable and index only change how opaque the button looks.
 */
package app.alerts2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import permissions.PermissionListRowData
import permissions.PermissionsListRow
import app.theme.ColorTokens
import com.obnenor.mobile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun PermissionsScreenContent2(
    onBackClick: () -> Unit,
    refreshing: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    permissions: List<PermissionListRowData>,
    isClickable: Boolean,
    index: Int
) {
    val colors = MaterialTheme.colors
    val onBackClickCallback: () -> Unit = onBackClick

    Column(
        modifier = Modifier
            .padding(16.dp)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
        ) {
            // The whole row, arrow and label together, is the tap target, aligned to the start of
            // the full-width Box.
            Row(
                modifier = Modifier
                    .clickable(onClick = onBackClickCallback)
                    .align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowLeft,
                    contentDescription = "",
                    tint = colors.primary
                )
                Text(
                    modifier = Modifier,
                    text = stringResource(R.string.back),
                    color = colors.primary
                )
            }
        }

        // The three texts below use fillMaxWidth so that TextAlign.Center centers them across the
        // column rather than within their own width.
        Text(
            modifier = Modifier
                .fillMaxWidth(),
            color = ColorTokens.TitleColor,
            text = stringResource(R.string.permissions_screen_title),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )

        Text(
            modifier = Modifier
                .fillMaxWidth(),
            fontWeight = FontWeight.Bold,
            text = stringResource(R.string.permissions_screen_title2),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h3
        )

        Text(
            modifier = Modifier
                .fillMaxWidth(),
            color = colors.primary,
            fontWeight = FontWeight.Bold,
            text = stringResource(R.string.permissions_screen_description),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )

        // Reading refreshing.value here ties this composable to the flag, so each change
        // recomposes it and sets the remembered state's isRefreshing to the new value.
        val swipeRefreshState = rememberSwipeRefreshState(refreshing.value)

        // Shows the refresh indicator, runs onRefresh after a delay and then hides it again
        val dismissCallback: () -> Unit = {
            refreshing.value = true
            coroutineScope.launch {
                // If coroutineScope is cancelled during the one-second delay, onRefresh is not
                // called and refreshing stays true.
                DelayedFlagReset2(
                    onFinished = onRefresh,
                    visibleState = refreshing
                ).reset()
            }
        }

        // The rows and the button scroll together as one lazy column, while the headings above
        // stay fixed.
        val content: @Composable () -> Unit = {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 8.dp)
            ) {
                // One row per entry, in list order; an empty list leaves only the button.
                items(permissions) { item ->
                    PermissionsListRow(item)
                }
                item {
                    // The alpha below is full only when isClickable is true and index equals
                    // permissions.size. For example, with 3 rows, index 3 gives 1.0 and index 2
                    // gives 0.38. The onClick is the same back callback either way.
                    Button(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp)
                            .alpha(if (isClickable && index == permissions.size) 1.0f else 0.38f),
                        onClick = onBackClickCallback
                    ) {
                        Text(
                            modifier = Modifier.padding(vertical = 7.dp),
                            color = Color.White,
                            text = stringResource(R.string.permissions_screen_allow_permissions)
                        )
                    }
                }
            }
        }

        // A pull on the list calls dismissCallback, which drives the indicator through the shared
        // refreshing flag.
        SwipeRefresh(
            state = swipeRefreshState,
            onRefresh = dismissCallback,
            content = content
        )
    }
}
