/*
 * Runs the permission check and, when it fails with a ResolvableApiException, launches that
 * exception's resolution through the given activity result launcher.
 */
package app.alerts2

import android.app.PendingIntent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.common.api.ResolvableApiException
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

class ResolutionLauncher(
    private val permissionChecker: PermissionChecker,
    private val activity: ComponentActivity,
    private val launcher: ActivityResultLauncher<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ex = permissionChecker.runCheck(WeakReference(activity))
        if (ex is ResolvableApiException)
            // Any throwable from building or launching the request is swallowed, so the coroutine
            // ends normally.
            try {
                // Only a StartIntentSenderForResult launcher accepts an IntentSenderRequest, so
                // this check makes the unchecked cast below hold; a null or other launcher leaves
                // the resolution unlaunched.
                if (launcher?.contract is ActivityResultContracts.StartIntentSenderForResult) {
                    val resolution: PendingIntent = ex.resolution
                    val request = IntentSenderRequest.Builder(resolution).build()
                    (launcher as ActivityResultLauncher<IntentSenderRequest>).launch(request)
                }
            } catch (e: Throwable) {
            }
    }
}
