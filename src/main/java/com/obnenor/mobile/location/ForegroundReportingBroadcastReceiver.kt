/*
 * Forwards any broadcast whose action contains ACTION_FOREGROUND_ALARM to
 * LocationTrackingForegroundService under the exact action ACTION_FOREGROUND_ALARM. It uses
 * startForegroundService from API 26 on.
 */
package com.obnenor.mobile.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat

class ForegroundReportingBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Uses a substring match, not equality, so longer action strings that embed the text also
        // match; a null intent or action fails the == true test.
        if (intent?.action?.contains("ACTION_FOREGROUND_ALARM") == true) {
            if (Build.VERSION.SDK_INT >= 26) {
                context?.let {
                    val serviceIntent = Intent(context, LocationTrackingForegroundService::class.java)
                    serviceIntent.action = "ACTION_FOREGROUND_ALARM"
                    ContextCompat.startForegroundService(it, serviceIntent)
                }
            } else {
                context?.let {
                    val serviceIntent = Intent(context, LocationTrackingForegroundService::class.java)
                    serviceIntent.action = "ACTION_FOREGROUND_ALARM"
                    it.startService(serviceIntent)
                }
            }
        }
    }
}
