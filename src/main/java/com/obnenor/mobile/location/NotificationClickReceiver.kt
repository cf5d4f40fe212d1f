/*
 * Handles notification taps. Whenever the broadcast carries an ACTION_NOTIFICATION_CLICK extra of
 * any non-null value, it cancels three fixed notification ids and starts FirstActivity as a
 * launcher-style start. On releases before Android 12 it also collapses the notification shade.
 */
package com.obnenor.mobile.location

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.obnenor.mobile.ui.splash.FirstActivity

class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.extras?.get("ACTION_NOTIFICATION_CLICK")?.let {
            // Clear shown notifications
            val notificationManager: NotificationManager? =
                context?.getSystemService(NotificationManager::class.java)
            // 10021 and 10025 equal value + 10020 in CheckInBroadcastReceiver for counts 1 and 5.
            notificationManager?.cancel(10010)
            notificationManager?.cancel(10025)
            notificationManager?.cancel(10021)

            // Start FirstActivity that brings to foreground
            val activityIntent = Intent(context, FirstActivity::class.java)
            // NEW_TASK is required when starting an activity from a non-activity context such as a
            // receiver; MAIN plus LAUNCHER make the intent match the app's launcher entry.
            activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activityIntent.action = Intent.ACTION_MAIN
            activityIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            context?.startActivity(activityIntent)

            // Close notification dropdown
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // From Android 12 (S), ordinary apps may no longer send
                // ACTION_CLOSE_SYSTEM_DIALOGS, hence the version guard.
                @Suppress("DEPRECATION")
                val intent = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                context?.sendBroadcast(intent)
            }
        }
    }
}
