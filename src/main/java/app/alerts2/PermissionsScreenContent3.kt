/*
 * Lays out the permissions screen as a background map image with a column of content drawn over
 * it: a header with a back control and centered title, a bold heading, a description, then a
 * pull-to-refresh area holding a scrollable permission list. The caller owns all state. The
 * refreshing flag drives the refresh indicator and is also handed to the refresh callback,
 * together with the coroutine scope and refresh action. Both the back row and the optional bottom
 * button call onBackClick.
 */
package app.alerts2

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ColorTokens
import com.obnenor.mobile.R
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.CoroutineScope
import permissions.PermissionListRowData
import permissions.PermissionsList

/**
 * The screen holds no state of its own. Changing refreshing.value or passing new permissionItems
 * or a new showButtonFlag recomposes it with the new values.
 */
@Composable
fun PermissionsScreenContent3(
    onBackClick: () -> Unit,
    refreshing: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    refreshAction: () -> Unit,
    permissionItems: List<PermissionListRowData>,
    showButtonFlag: Boolean,
) {
    // Children of a Box are stacked in order, so the map is drawn first and sits behind the
    // column. matchParentSize sizes the image to the Box without letting the image decide the
    // Box's size.
    Box(modifier = Modifier.fillMaxSize()) {
        // 0) Background map
        Image(
            painter = painterResource(id = R.drawable.map),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth
        )

        // 1) Foreground content
        Column(
            modifier = Modifier
                .padding(16.dp)
                .systemBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back row and the title share this Box and overlap. The title fills the full
            // width and centers its text, so it stays centered on the screen whatever the width of
            // the back row at the start edge.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 38.dp)
            ) {
                // Back button row
                Row(
                    modifier = Modifier
                        .clickable(onClick = onBackClick)
                        .align(Alignment.CenterStart),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {

                    // The arrow and the "back" text sit in one clickable Row, so a tap on either
                    // one calls onBackClick.
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowLeft,
                        contentDescription = "",
                        tint = MaterialTheme.colors.primary
                    )
                    Text(
                        stringResource(R.string.back),
                        color = MaterialTheme.colors.primary
                    )
                }

                // Declared after the back row, so it is drawn on top of it where they overlap. The
                // row is still reachable because a plain Text adds no click handling of its own.
                Text(
                    stringResource(R.string.permissions_screen_title),
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = ColorTokens.TitleColor,
                    style = MaterialTheme.typography.h5,
                    textAlign = TextAlign.Center
                )
            }

            Text(
                stringResource(R.string.permissions_screen_title2),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                fontSize = 28.sp,
            )

            // Uses the tablet variant of the description string whatever the device.
            Text(
                stringResource(R.string.permissions_screen_description_tablet),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 17.dp),
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
            )

            // The refresh indicator shows while refreshing is true and follows it on
            // recomposition.
            val state = rememberSwipeRefreshState(refreshing.value)

            // The refresh callback gets the same refreshing state that the indicator reads, so the
            // indicator shows whatever value that callback path leaves in it.
            SwipeRefresh(
               state = state,
               onRefresh = ClickAction(coroutineScope, refreshing, refreshAction, 1)
            ) {

            // The pull gesture reaches SwipeRefresh through nested scrolling, so this scrollable
            // Column is what lets a pull on the list start a refresh. It also lets a long list
            // scroll below the fixed header.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                PermissionsList.showPermissionsList(
                    permissionsList = permissionItems,
                    modifier = Modifier.padding(top = 15.dp)
                )

                // Returning from the Column lambda skips the Button, so the button is shown only
                // when showButtonFlag is false. When shown, it sits below the list and scrolls
                // with it.
                if (showButtonFlag) return@Column
                // Action button below the list
                Button(
                    onClick = onBackClick,
                    modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
                    content = { ButtonLabel.DONE(this) },
                    colors = ButtonDefaults.buttonColors(
                        disabledBackgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.35f)
                    )
                )
            }
            }
        }
    }
}
