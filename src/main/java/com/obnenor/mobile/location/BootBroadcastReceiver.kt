/*
 * Restarts LocationTrackingForegroundService with the ACTION_BOOT action for any broadcast it
 * receives, but only when the SessionManager resolved from Koin reports a logged-in user.
 */
package com.obnenor.mobile.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import app.auth.SessionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.LazyThreadSafetyMode

class BootBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Resolved on first use rather than at construction, and SYNCHRONIZED ensures a single lookup
     * even if two threads reach it together.
     */
    private val trackingPreferenceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<SessionManager>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // starts location tracking if user is already logged in
        if (trackingPreferenceLazy.value.isLoggedIn()) {
            val serviceIntent = Intent(context, LocationTrackingForegroundService::class.java)
            serviceIntent.action = "ACTION_BOOT"
            // From API 26 a service started from the background must use startForegroundService; a
            // null context skips the start silently.
            if (Build.VERSION.SDK_INT >= 26) {
                context?.let { ContextCompat.startForegroundService(it, serviceIntent) }
            } else {
                context?.startService(serviceIntent)
            }
        }
    }
}
