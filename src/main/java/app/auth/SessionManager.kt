/*
 * Decides whether the user counts as signed in and supplies the authorization header value for
 * requests, following the login mode fixed in AuthDefaults. Email/password mode reads stored
 * credentials from the SettingsStore; SSO mode asks AuthManager, blocking the calling thread until
 * it answers. In SSO mode, a failed credential fetch while the device is online and not in
 * airplane mode posts a sign-in notification. A later successful fetch cancels that notification.
 */
package app.auth

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.alerts.NotificationChannelType
import app.alerts.NotificationHelper
import app.config.AuthDefaults
import app.config.LoginMode
import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.splash.FirstActivity
import com.auth0.android.result.Credentials
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import util.isNetworkAvailable

public class SessionManager(private val context: Context, private val authManager: AuthManager, private val prefs: AppConfig) {
    /**
     * Chosen once in init, but each call rereads the current credentials.
     */
    public val tokenSupplier: () -> String

    public fun isLoggedIn(): Boolean {
        val mode: LoginMode = AuthDefaults.DEFAULT_MODE
        if (mode == LoginMode.EMAIL_PASSWORD) {
            val store = prefs as SettingsStore
            // Both email and password must be non-blank; a missing stored password reads as an
            // empty string.
            return !store.userEmail.isBlank() && !(store.prefs.getString(PreferenceKey.UserPassword.key, "") ?: "").isBlank()
        }
        if (mode == LoginMode.SSO) {
            // runBlocking holds the calling thread until the suspend check returns.
            return if (runBlocking(EmptyCoroutineContext) { authManager.hasValidCredentials() } as Boolean) true else false
        }
        throw NoWhenBranchMatchedException()
    }

    init {
        this.tokenSupplier = when (AuthDefaults.DEFAULT_MODE) {
            LoginMode.EMAIL_PASSWORD -> ({
                val store = prefs as SettingsStore
                // Builds a "Basic " value from the Base64 of email:password.
                okhttp3.Credentials.basic(store.userEmail, store.prefs.getString(PreferenceKey.UserPassword.key, "") ?: "")
            })
            LoginMode.SSO -> ({
                val cred = runBlocking(EmptyCoroutineContext) { authManager.fetchCredentials() } as Credentials?
                if (context != null) {
                    if (cred != null) {
                        // Uses the same ID as the posted notice, so a successful fetch removes it.
                        context.getSystemService(NotificationManager::class.java)?.cancel(10030)
                    } else if (isNetworkAvailable(context) && (if (Build.VERSION.SDK_INT >= 26) {
                            Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 0
                        } else {
                            Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 0
                        })
                    ) {
                        // Logged out while online and not in airplane mode: ask the user to sign in again
                        val channelId = NotificationHelper.ensureChannel(context, NotificationChannelType.ALERTGPS_NOTIFICATION_CHANNEL)
                        val builder = NotificationHelper.baseBuilder(context)
                            .setContentTitle(context.getString(R.string.logged_out_notification_title))
                            .setContentText(context.getString(R.string.logged_out_notification_text))
                        val intent = Intent(context, FirstActivity::class.java)
                        // Opens FirstActivity in a fresh task, clearing any existing back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        // A fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent
                        // across repeated notices.
                        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        val notification = builder
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setOngoing(true)
                            .build()
                        channelId.notify(10030, notification)
                    }
                }
                val res = if (cred != null) "Bearer ${cred.accessToken}" else "Bearer $cred"
                res
            })
        }
    }
}
