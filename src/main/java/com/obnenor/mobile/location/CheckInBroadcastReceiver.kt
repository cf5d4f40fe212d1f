/*
 * Handles check-in countdown broadcasts that carry an integer CHECK_IN_VALUE. A value of 0 marks a
 * missed check-in: it stores a flag so the missed-check-in alert is shown, notifies in-process
 * listeners with a local CHECK_IN_MISSED broadcast, and sends the same action to
 * LocationTrackingForegroundService. Any other non-negative value instead posts a maximum-priority
 * notification showing the remaining count, unless push notifications are turned off. Tapping that
 * notification goes to NotificationClickReceiver.
 */
package com.obnenor.mobile.location

import app.alerts.NotificationChannelType
import app.alerts.NotificationHelper
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obnenor.mobile.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import kotlin.LazyThreadSafetyMode

class CheckInBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    private val preferencesLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<AppConfig>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent returns at once; a missing extra yields -1, which the next line also
        // discards.
        val value = intent?.getIntExtra("CHECK_IN_VALUE", -1) ?: return
        if (value == -1) return
        if (value == 0) {
            // The injected AppConfig is cast to SettingsStore to reach its raw preferences; commit
            // writes synchronously, so the flag is saved before the local broadcast is sent.
            val editor = (preferencesLazy.value as SettingsStore).prefs.edit()
            editor?.putBoolean(PreferenceKey.ShowMissedCheckInAlert.key, true)
            editor?.commit()

            context?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("CHECK_IN_MISSED"))
            }

            // Both branches start the same service with the same action; only the start call
            // differs, because API 26 and later need startForegroundService.
            if (Build.VERSION.SDK_INT >= 26) {
                context?.let {
                    val serviceIntent = Intent(context, LocationTrackingForegroundService::class.java)
                    serviceIntent.action = "CHECK_IN_MISSED"
                    ContextCompat.startForegroundService(it, serviceIntent)
                }
            } else {
                context?.let {
                    val serviceIntent = Intent(context, LocationTrackingForegroundService::class.java)
                    serviceIntent.action = "CHECK_IN_MISSED"
                    it.startService(serviceIntent)
                }
            }
        }
        // Defaults to true, so notifications are shown when the preference has never been saved.
        val isNotificationEnabled = (preferencesLazy.value as SettingsStore).prefs.getBoolean(
            PreferenceKey.PushNotificationsEnabled.key,
            true,
        )
        if (isNotificationEnabled && context != null && value != 0) {
            // Offsets the count into a notification id per value. For example, 5 gives 10025, and
            // a later broadcast with the same value replaces that notification. The same number is
            // used as the PendingIntent request code.
            val checkInNotificationId = value + 10020
            val manager = NotificationHelper.ensureChannel(context, NotificationChannelType.ALERTGPS_NOTIFICATION_CHANNEL)

            val notification = NotificationHelper.baseBuilder(context)
                .setContentTitle(context.getString(R.string.check_out))
                .setContentText(
                    if (value == 0) {
                        context.getString(R.string.check_in_notification_missed)
                    } else {
                        // The quantity selects the plural form, and the second value is formatted
                        // into the text.
                        context.resources.getQuantityString(
                            R.plurals.check_in_notification_time_left_header,
                            value,
                            value,
                        )
                    },
                )

            val clickIntent = Intent(context, NotificationClickReceiver::class.java).apply {
                putExtra("ACTION_NOTIFICATION_CLICK", "ACTION_NOTIFICATION_CLICK")
            }
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
            // request code; an explicit mutability flag is mandatory when targeting API 31 and
            // later.
            val clickPendingIntent = PendingIntent.getBroadcast(
                context,
                checkInNotificationId,
                clickIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )

            // Ongoing stops the user from swiping the notification away, while the 30 * 1000 ms
            // timeout removes it on its own after 30 seconds.
            val alertNotification = notification
                .setContentIntent(clickPendingIntent)
                .setTimeoutAfter(30 * 1000L)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(NotificationCompat.BigTextStyle())
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(null, true)
                .build()

            manager.notify(checkInNotificationId, alertNotification)
        }
    }
}
