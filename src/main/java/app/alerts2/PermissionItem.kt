/*
 * Models each permission or device setting the app needs as an enum entry that carries its strings
 * and runtime permissions, and ties together how that entry is checked, requested and rechecked.
 * An activity registers each entry's launcher before it starts. check emits the entry's
 * PermissionStatus as a Flow. request either opens a denied entry's settings or fires the matching
 * launcher, and every launcher result re-runs the view model's checkPermissions. The preferences
 * and the context are resolved from Koin's global container on each access, so Koin must be
 * started before any entry is used.
 */
package app.alerts2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import com.obnenor.mobile.R
import di.FragmentViewModelHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/** The permissions and device settings the app needs (also called PermissionRequest), in the order shown. */
@Suppress("UNCHECKED_CAST")
enum class PermissionItem(
    val titleResId: Int,
    /** -1: no explanation dialog; null: the dialog takes [titleResId]. */
    val dialogTitleResId: Int?,
    val warningPopupResId: Int?,
    private val descriptionResId: Int,
    val permissions: List<String>?
) {
    /**
     * Both location permissions are requested in one launch, and isGranted needs both, so
     * coarse-only access counts as not granted.
     */
    Location(R.string.permission_location_title, R.string.permission_location_dialog_title, R.string.permission_location_popup,
        R.string.permission_location_description, listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)),
    BackgroundLocation(R.string.permission_background_location_title, R.string.permission_background_location_dialog_title,
        R.string.permission_background_location_popup, R.string.permission_background_location_description,
        listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)),
    LocationServices(R.string.permission_location_services_title, R.string.permission_location_services_dialog_title,
        R.string.permission_location_services_popup, R.string.permission_location_services_description, null),
    /**
     * Below Android 13 the list is null, so isGranted is true and shouldRequest is false for this
     * entry.
     */
    ShowNotifications(R.string.permission_notifications_title, null, R.string.permission_notifications_popup,
        R.string.permission_notifications_description,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(Manifest.permission.POST_NOTIFICATIONS) else null),
    Call(R.string.permission_call_title, null, R.string.permission_call_popup, R.string.permission_call_description,
        listOf(Manifest.permission.CALL_PHONE)),
    BatterySaver(R.string.permission_battery_title, null, R.string.permission_battery_popup, R.string.permission_battery_description, null),
    ExactAlarm(R.string.permission_exact_alarm_title, R.string.permission_exact_alarm_dialog_title, R.string.permission_exact_alarm_popup,
        R.string.permission_exact_alarm_description, null),
    Autostart(R.string.permission_autostart_title, R.string.permission_autostart_dialog_title, R.string.permission_autostart_popup,
        R.string.permission_autostart_description, null);

    /** The last checked state. */
    var status: PermissionStatus = PermissionState.Requestable

    /**
     * Resolved from Koin on every read and cast to SettingsStore, so the bound AppConfig must be a
     * SettingsStore or the cast throws.
     */
    val prefs: SettingsStore get() = GlobalContext.get().get<AppConfig>() as SettingsStore
    private val context: Context get() = GlobalContext.get().get()

    /**
     * An entry with a null list reads as granted, because all over an empty list is true.
     */
    val isGranted: Boolean
        get() = permissions.orEmpty().all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Listed on the permissions screen; autostart only where it needs action. */
    val displayable: Boolean get() = this != Autostart || status != PermissionState.Granted

    /** Whether this device has the permission or setting at all. */
    fun needToAsk(activity: ComponentActivity): Boolean = when (this) {
        // The activity is not consulted; the answer depends only on the running API level. For
        // example, BackgroundLocation is asked only from Android 10 (Q) on.
        BackgroundLocation -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ExactAlarm -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        BatterySaver -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        else -> true
    }

    /** A runtime request is still possible: some permission was never asked, or the system offers a rationale. */
    fun shouldRequest(permissions: List<String>?, activity: Activity): Boolean = permissions.orEmpty().any {
        // A permission missing from the stored asked set is requestable. request adds permissions
        // to that set before launching, so afterwards a permission stays requestable only while
        // the system offers a rationale. A null or empty list yields false.
        it !in prefs.askedPermissions || ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
    }

    /**
     * Location, BackgroundLocation and Call share the runtime-permission check. Each other entry
     * reads its device setting through its own collector.
     */
    fun check(activity: ComponentActivity): Flow<PermissionStatus> = when (this) {
        Location, BackgroundLocation, Call -> flow { PermissionCheckCoroutine(this@PermissionItem, activity).checkPermission(this) }
        LocationServices -> flow(StatusCollector(PermissionChecker(), activity))
        ShowNotifications -> flow(NotificationStatusFlow(activity, this))
        BatterySaver -> flow { BatteryOptimizationFlow(PermissionsHost(activity)).collect(this) }
        ExactAlarm -> flow { AlarmStateCollector(PermissionsHost(activity)).collect(this) }
        Autostart -> flow { XiaomiAutostartCheck(PermissionsHost(activity), this) }
    }

    fun descriptionString(): CharSequence? = context.getString(descriptionResId)

    /** The launcher [request] uses; registered before the activity starts. After a result the permissions are checked again. */
    fun registerForActivityResult(activity: ComponentActivity): ActivityResultLauncher<*> {
        // The view model is looked up each time a result arrives, not at registration, and the
        // activity is cast to FragmentActivity, so it must be one.
        val recheck = { FragmentViewModelHelper.lazyViewModel(activity, PermissionViewModel::class).value.checkPermissions(activity as FragmentActivity) }
        return when (this) {
            // These entries get a multiple-permission launcher, and request casts it to
            // ActivityResultLauncher<Array<String>>, so the two branches must list the same
            // entries.
            Location, BackgroundLocation, ShowNotifications, Call ->
                activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { recheck() }
            // LocationServices is resolved through an IntentSender; the remaining entries start
            // settings intents with a plain activity launcher.
            LocationServices -> activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { recheck() }
            else -> activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { recheck() }
        }
    }

    /** Asks for the permission, or opens the screen where it is given. */
    fun request(activity: FragmentActivity, requestLauncher: Any?) {
        // Copied to a local so that the smart cast to PermissionDenied holds; the enum's var could
        // change between the check and the call.
        val status = status
        if (status is PermissionDenied) return status.onClick(activity)
        val appUri = Uri.parse("package:" + activity.packageName)
        when (this) {
            Location, BackgroundLocation, ShowNotifications, Call -> {
                // Recorded before launching, so from then on shouldRequest relies on the rationale
                // flag for these permissions.
                prefs.addAskedPermissions(permissions.orEmpty())
                (requestLauncher as ActivityResultLauncher<Array<String>>?)?.launch(permissions.orEmpty().toTypedArray())
            }
            LocationServices -> activity.lifecycleScope.launch {
                ResolutionLauncher(PermissionChecker(), activity, requestLauncher as ActivityResultLauncher<*>?)(this)
            }
            BatterySaver -> launch(activity, requestLauncher, Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, appUri))
            // Below Android 12 ExactAlarm does nothing here, because the exact-alarm settings
            // action exists only from S.
            ExactAlarm -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                launch(activity, requestLauncher, Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, appUri))
            Autostart -> startIntentOrAppSettings(activity, null)
        }
    }

    private fun launch(activity: Activity, launcher: Any?, intent: Intent) {
        // Falls back to startIntentOrAppSettings when no activity handles the intent or no
        // launcher was registered. An example is a battery-optimization request on a device
        // without that screen.
        if (intent.resolveActivity(activity.packageManager) != null && launcher != null) (launcher as ActivityResultLauncher<Intent>).launch(intent)
        else startIntentOrAppSettings(activity, intent)
    }

    companion object {
        /** The items of the last [collectPermissionsToAsk]. */
        var permissionsToAsk: List<PermissionItem> = emptyList()

        fun collectPermissionsToAsk(activity: ComponentActivity) = app.alerts2.collectPermissionsToAsk(activity)

        fun startIntentOrAppSettings(activity: Activity, intent: Intent?) = app.alerts2.startIntentOrAppSettings(activity, intent)
    }
}
