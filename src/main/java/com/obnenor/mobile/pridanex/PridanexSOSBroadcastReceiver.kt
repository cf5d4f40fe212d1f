/*
 * Turns the device's hardware SOS key broadcasts into a boolean LiveData value. Key down posts
 * true and key up posts false. The value goes to the injected connector's settingsLiveData, which
 * other screens observe.
 */
package com.obnenor.mobile.pridanex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.alerts.LocationServiceConnector
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PridanexSOSBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Resolved lazily through Koin on first use, so a connector must be registered in the Koin
     * graph before a broadcast arrives.
     */
    private val sosViewModel: LocationServiceConnector by inject()

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or any other action matches neither branch and posts nothing.
        when {
            intent?.action == "com.pridanex.intent.action.SOS_KEY_DOWN" -> {
                sosViewModel.settingsLiveData.postValue(true)
            }
            intent?.action == "com.pridanex.intent.action.SOS_KEY_UP" -> {
                sosViewModel.settingsLiveData.postValue(false)
            }
        }
    }

}
