/*
 * Holds the checked permission items in one LiveData and derives the warning popup data from each
 * list posted to it. checkPermissions loads the items in a coroutine on the IO dispatcher.
 * makePopupAction turns an item's status into a dialog action. registerLaunchers keeps one result
 * launcher per item name until the view model is cleared.
 */
package app.alerts2

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.alerts.GpsStateMonitor
import app.prefs2.AppConfig
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

class PermissionViewModel : ViewModel(), KoinComponent {

    val warningData = MutableLiveData<List<PermissionItem>>()
    /** The checked items; the permissions screen lists them. */
    val items get() = warningData
    /**
     * items and permissionItemsState both return warningData itself, so one post reaches observers
     * of all three and of warningPopup.
     */
    val permissionItemsState get() = warningData
    val warningPopup = warningData.map(::makeWarningPopupData)

    var launchers : Map<String, Any>? = null
    fun refresh(activity: FragmentActivity) = checkPermissions(activity)

    /** A row's tap: the explanation dialog, then the request; nothing once granted. */
    fun clickActionFor(item: PermissionItem, activity: FragmentActivity): (() -> Unit)? =
        makePopupAction(item, activity)?.let { action -> { action() } }

    private fun makeWarningPopupData(items: List<PermissionItem>) = ComputeWarningPair(this)(items)

    fun checkPermissions(activity: FragmentActivity) {
        CoroutineScope(Dispatchers.IO).launch(block = app.alerts2.LoadPermissionItems(activity, this@PermissionViewModel))
    }
    fun makePopupAction(item: PermissionItem, activity: FragmentActivity): ShowAlertDialog? {
        val function = when(val status = item.status) {
            // The when has no else, so Requestable, PermissionDenied and Granted are every status;
            // Granted yields no function and so no dialog.
            PermissionState.Requestable -> PermissionRequestLambda(item, activity, this, 0)
            is PermissionDenied -> {
                fun() { status.onClick(activity) }
            }
            PermissionState.Granted -> null
        }
        return when (function){
            null -> null
            else -> ShowAlertDialog(this, activity, item, function, 0)
        }
    }

    fun registerLaunchers(activity: ComponentActivity){
        val items = PermissionItem.collectPermissionsToAsk(activity)
        val launchers = mutableMapOf<String, Any>()
        // Launchers are keyed by item name; a duplicate name keeps the last launcher, and the new
        // map replaces the old one whole.
        items.forEach { permissionItem->
            val launcher = permissionItem.registerForActivityResult(activity)
            launchers[permissionItem.name] = launcher
        }
        this@PermissionViewModel.launchers = launchers
    }

    override fun onCleared() {
        launchers = mapOf()
        super.onCleared()
    }

    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * koinLazy resolves AppConfig on first read through the delegate, while handlerLazy is the
     * Lazy object itself, so GpsStateMonitor is resolved only when its value is read.
     */
    internal val koinLazy by lazy { get<AppConfig>() }
    internal val handlerLazy = lazy { get<GpsStateMonitor>() }
}
