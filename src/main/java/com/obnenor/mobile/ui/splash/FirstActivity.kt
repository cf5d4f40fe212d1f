package com.obnenor.mobile.ui.splash

import app.dialog.BaseActivity
import app.config.ClosureFunction
import com.obnenor.mobile.R
import com.google.android.gms.internal.measurement.n1_2
import databinding.ActivityFirstBinding
import app.alerts3.NetworkError
import kotlinx.coroutines.launch
import metadata.MetadataTask
import metadata.ValueSanitizer
import observers.observeLiveData
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import ui.splash.FirstActivityCallback
import ui.splash.FirstBindingInflater
import ui.splash.GeofenceViewModel
import ui.splash.LoginCoroutine
import app.support.CommonUtils

/**
 * Screen binding FirstBindingInflater's binding to GeofenceViewModel, using the activity_first
 * layout.
 */
class FirstActivity : BaseActivity<ActivityFirstBinding, GeofenceViewModel> (
    R.layout.activity_first,
    GeofenceViewModel::class,
    FirstBindingInflater
){

    override fun showNetworkError(error: NetworkError?) {
        error?.let {
            showSimpleDialog(titleRes = R.string.dialog_error_header, messageRes = it.type.messageRes, buttonRes = R.string.close, onButtonClick = ClosureFunction(this, 10))
        }
    }

    override fun initScreen(isRestored: Boolean) {
        getViewModel().apply {
            settings.imei.let { imeiValue ->
                // The crash report id is only stored and persisted in the background when it changed
                val userMetadata = CommonUtils.crashReporter().core.controller.userMetadata
                // The comparison uses the sanitized value, so two raw ids that sanitize to the
                // same string count as unchanged.
                val sanitizedId = ValueSanitizer.sanitize(1024, imeiValue)
                // Locking on the userId holder makes the compare and set one step, so concurrent
                // callers with the same new id submit only one persist task.
                val changed = synchronized(userMetadata.userId) {
                    if (sanitizedId == userMetadata.userId.reference) {
                        false
                    } else {
                        userMetadata.userId.set(sanitizedId, true)
                        true
                    }
                }
                if (changed) {
                    userMetadata.worker.submit(MetadataTask(userMetadata, 0))
                }
                val measurement = analytics.a
                measurement.b(n1_2(measurement, imeiValue, 0))
            }
            val store = settings as SettingsStore
            val hadPreviousLogin = sessionManager.isLoggedIn()
            val editor = store.preferences.edit()
            // The login state is stored as the string "true" or "false". commit() writes
            // synchronously, so it is on disk before the observers and the login coroutine start.
            editor.putString(PreferenceKey.HadPreviousLogin.key, hadPreviousLogin.toString())
            editor.commit()
        }
        getViewModel().apply {
            location.observeLiveData(this@FirstActivity,FirstActivityCallback(this@FirstActivity, 0)
            )
            loginEvent.observeLiveData(this@FirstActivity,FirstActivityCallback(this@FirstActivity, 1)
            )
        }

        // Only started when the screen is not restored
        getViewModel().let { if (!isRestored) it.launch(block = LoginCoroutine(it, null)) }
    }
}
