/*
 * Treats a quick burst of screen on/off events, as caused by repeated power-button presses, as an
 * SOS gesture. Each screen broadcast that arrives within 1.5 seconds of the previous one extends
 * the current run. Reaching the configured number of presses shows an SOS notification if push
 * notifications are enabled, and starts LocationTrackingForegroundService with
 * ACTION_TRIPLE_CLICK_POWER_BUTTON. Counting happens only while the user is logged in, the
 * power-button SOS setting is on and SOS is not already active. The counters live on the instance,
 * so they only accumulate when one registered instance receives every broadcast, as with a
 * receiver registered in code through createIntentFilter.
 */
package com.obnenor.mobile.location

import app.alerts.NotificationHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import app.auth.SessionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import android.content.IntentFilter
import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import kotlin.LazyThreadSafetyMode

class PowerOnOffBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    companion object {
        private val SCREEN_ACTIONS = arrayOf(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF)

        fun createIntentFilter() = IntentFilter().apply { SCREEN_ACTIONS.forEach { addAction(it) } }
    }

    private val preferencesLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<AppConfig>() }
    private val featureCheckLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<SessionManager>() }

    /**
     * pressCount is the length of the current run and lastPressTime is the wall-clock time of its
     * last event in milliseconds; both persist between onReceive calls.
     */
    private var pressCount = 0
    private var lastPressTime = 0L
    private var requiredPresses = 0

    override fun onReceive(context: Context?, intent: Intent?) {
        val sosSettings = (preferencesLazy.value as SettingsStore).getPowerButtonsSOSSettings()
        if (featureCheckLazy.value.isLoggedIn() &&
            sosSettings.enabled &&
            !(preferencesLazy.value as SettingsStore).isSOSEnabled()
        ) {
            if (intent?.action in SCREEN_ACTIONS) {
                // Re-read on every event, so a changed setting takes effect on the next press.
                requiredPresses = sosSettings.requiredPresses

                val now = System.currentTimeMillis()
                // count presses that follow each other within 1.5 seconds
                if (pressCount > 0 && now - lastPressTime < 1500L) {
                    pressCount++
                } else {
                    pressCount = 1
                }
                lastPressTime = System.currentTimeMillis()
                // With requiredPresses 3, events at 0 s, 1.0 s and 2.2 s give counts 1, 2 and 3
                // and trigger, while a 1.6 s gap resets the count to 1. A setting of 0 or less
                // never matches, because the count is at least 1 here.
                if (pressCount == requiredPresses) {
                    // display SOS notification
                    val isNotificationEnabled = (preferencesLazy.value as SettingsStore).prefs.getBoolean(
                        PreferenceKey.PushNotificationsEnabled.key,
                        true,
                    )
                    if (isNotificationEnabled) {
                        NotificationHelper.showSosNotification(context)
                    }

                    // send start SOS
                    val intent = Intent(context, LocationTrackingForegroundService::class.java)
                    // The service reads this action string to start SOS.
                    intent.action = "ACTION_TRIPLE_CLICK_POWER_BUTTON"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context?.let {
                            ContextCompat.startForegroundService(
                                it,
                                intent,
                            )
                        }
                    } else {
                        context?.startService(intent)
                    }
                    // Resets after triggering so the next press starts a new run; otherwise the
                    // count would pass the target and stop matching until a gap reset it.
                    pressCount = 0
                }
            }
        }
    }
}
