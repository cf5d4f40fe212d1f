/*
 * Relays heartbeat and repeating-alarm broadcasts to LocationTrackingForegroundService, keeping
 * the original action so the service can tell them apart. Any other action, or a null intent, is
 * ignored.
 */
package com.obnenor.mobile.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat

class ReportingIntervalAlarmBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private val ALARM_ACTIONS = arrayOf("ACTION_HEARTBEAT_ALARM", "ACTION_REPEATING_ALARM")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // Compares for equality with the two exact strings, so a null or unknown action falls
        // through without starting anything.
        if (action in ALARM_ACTIONS) {
            val serviceIntent = Intent(context, LocationTrackingForegroundService::class.java).apply {
                this.action = action
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context?.let { ContextCompat.startForegroundService(it, serviceIntent) }
            } else {
                context?.startService(serviceIntent)
            }
        }
    }
}
