package app.alerts2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.compose.ui.platform.LocalLifecycleOwner
import permissions.PermissionListRowData

/** The permissions screen on wide windows: the tablet layout over the map picture. */
@Composable
fun PermissionsContent(toSettings: Boolean, items: List<PermissionListRowData>?, onClick: () -> Unit, onBackClick: () -> Unit) {
    val refreshing = remember { mutableStateOf(false) }
    PermissionsScreenContent3(onBackClick, refreshing, rememberCoroutineScope(), onClick, items.orEmpty(), toSettings)
}

/** The permissions screen on phones; its button is full once every item is granted. */
@Composable
fun CompactPermissionsContent(toSettings: Boolean, items: List<PermissionListRowData>?, onCheckClick: () -> Unit, onBackClick: () -> Unit) {
    val refreshing = remember { mutableStateOf(false) }
    val rows = items.orEmpty()
    PermissionsScreenContent2(onBackClick, refreshing, rememberCoroutineScope(), onCheckClick, rows, !toSettings,
        rows.count { it.status == PermissionState.Granted })
}

/** The LiveData's value as Compose state, observed while composed (runtime-livedata is not served at this Compose version). */
@Composable
fun <T> LiveData<T>.observeAsState(): State<T?> {
    val owner = LocalLifecycleOwner.current
    val state = remember { mutableStateOf(value) }
    DisposableEffect(this, owner) {
        val observer = Observer<T> { state.value = it }
        observe(owner, observer)
        onDispose { removeObserver(observer) }
    }
    return state
}
