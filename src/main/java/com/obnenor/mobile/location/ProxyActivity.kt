/*
 * On creation it wakes the screen, shows itself over the lock screen and asks the keyguard to
 * dismiss, using the window APIs that match the running release. When the window gains focus, it
 * dials the organization SOS number stored in preferences. If that number is empty, it falls back
 * to the call center number from the app settings. It then finishes itself, so dialing comes after
 * the lock-screen handling in onCreate.
 */
package com.obnenor.mobile.location

import app.alerts.ProxyActivityUtils
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import org.koin.android.ext.android.get
import app.prefs2.AppConfig
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import app.config.AuthConstants
import util.ViewUtils
import kotlin.LazyThreadSafetyMode

/**
 * Powers on the screen and dials the SOS phone number
 */
open class ProxyActivity : AppCompatActivity() {

    /**
     * Later cast to AppSettingsRepository, so the Koin binding must supply that type or the
     * fallback path throws ClassCastException.
     */
    private val appSettingsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<AuthConstants>()
    }
    private val preferencesLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<AppConfig>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // powers on screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ProxyActivityUtils.showWhenLocked(this)
            ProxyActivityUtils.turnScreenOn(this)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            )
        }

        // Dismiss keyguard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // Passing null means no callback reports whether the dismissal succeeded or was
            // cancelled.
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // A missing or null preference becomes an empty string, which selects the call center
            // fallback below.
            val phoneNumberSOS =
                (preferencesLazy.value as SettingsStore).prefs.getString(PreferenceKey.OrganizationSos.key, "") ?: ""
            ViewUtils.callNumber(
                this,
                phoneNumberSOS.ifEmpty {
                    (appSettingsLazy.value as AppSettingsRepository).getSettings().callCenterPhoneNumber
                },
            )
            // Finishing right after the call request keeps this instance from dialing again on a
            // later focus gain.
            finish()
        }
    }
}
