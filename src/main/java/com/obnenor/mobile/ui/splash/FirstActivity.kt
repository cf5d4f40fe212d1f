/*
 * Shows the first screen and prepares the session before any login runs. Setup tags crash reports
 * and analytics with the IMEI from settings. It then saves whether a session is already logged in,
 * subscribes to the view model's location and login-event streams, and on a fresh start launches a
 * login coroutine on the view model. Network errors are shown as a simple dialog.
 */
package com.obnenor.mobile.ui.splash

import app.dialog.BaseActivity
import app.config.ClosureFunction
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ActivityFirstBinding
import app.alerts3.NetworkError
import kotlinx.coroutines.launch
import livedata.observeLiveData
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import ui.splash.FirstActivityCallback
import ui.splash.FirstBindingInflater
import ui.splash.GeofenceViewModel
import ui.splash.LoginCoroutine
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirstActivity : BaseActivity<GeofenceViewModel, ActivityFirstBinding> (
    R.layout.activity_first,
    GeofenceViewModel::class,
    FirstBindingInflater
){

    /**
     * A null error shows nothing; otherwise the dialog body comes from the error's message
     * resource.
     */
    override fun showNetworkError(networkError: NetworkError?) {
        networkError?.let {
            showSimpleDialog(titleText = R.string.dialog_error_header, descriptionRes = it.errorInfo.messageRes, closeButtonText = R.string.close, onRightClickClosure = ClosureFunction(this, 10))
        }
    }

    override fun initScreen(isRestored: Boolean) {
        viewModel.apply {
            settings.getImei().let { imeiValue ->
                FirebaseCrashlytics.getInstance().setUserId(imeiValue)
                analytics.setUserId(imeiValue)
            }
            // The cast throws ClassCastException if the settings object is not a SettingsStore.
            val store = settings as SettingsStore
            val hadPreviousLogin = sessionManager.value.isLoggedIn()
            val editor = store.preferences.edit()
            // The flag is stored as the string "true" or "false", not as a preference boolean.
            editor.putString(PreferenceKey.HadPreviousLogin.key, hadPreviousLogin.toString())
            // commit writes synchronously on this thread, so the flag is saved before the
            // observers below are attached and before the login coroutine is launched.
            editor.commit()
        }
        viewModel.apply {
            location.observeLiveData(this@FirstActivity,FirstActivityCallback(this@FirstActivity, 0)
            )
            loginEvent.observeLiveData(this@FirstActivity,FirstActivityCallback(this@FirstActivity, 1)
            )
        }

        // Only started when the screen is not restored
        viewModel.let { if (!isRestored) it.launch(block = LoginCoroutine(it)) }
    }
}
