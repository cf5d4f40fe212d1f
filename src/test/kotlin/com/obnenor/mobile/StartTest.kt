/*
 * Starts FirstActivity with no session and checks that it hands off to LoginActivity, whose
 * LoginSsoFragment shows the endpoint choice, the terms and the SSO login. A second test calls
 * showNetworkError with a no-internet error for the login request and checks that a
 * SimpleAlertDialog shows the no-connection text. Both tests build the activities directly with
 * Robolectric, without signing in.
 */
package com.obnenor.mobile

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.alerts3.NetworkError
import app.ui.dialogs.SimpleAlertDialog
import com.obnenor.mobile.data.network.request.Request
import com.obnenor.mobile.ui.login.LoginActivity
import com.obnenor.mobile.ui.splash.FirstActivity
import login.sso.LoginSsoFragment
import app.request.NoInternetRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The program's start: the splash screen, then the SSO login screen for a device with no session. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun startWithoutSessionShowsSsoLogin() {
        val splash = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        // Two seconds of idle let the splash screen's delayed work start the next activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // LoginActivity is built from the intent the splash screen started, so it receives the
        // same extras.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        val sso = login.supportFragmentManager.findFragmentByTag("LoginSsoFragment") as LoginSsoFragment
        val binding = sso.binding!!
        listOf(binding.rgEndpoint, binding.rbProduction, binding.rbQA, binding.tvTerms, binding.ssoLogin)
            .forEach { assertEquals(View.VISIBLE, it.visibility); assertEquals(true, it.isShown) }
    }

    @Test
    fun networkErrorShowsDialogWithItsMessage() {
        val splash = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        splash.showNetworkError(NetworkError(NoInternetRequest(Request.UserLogin)))
        // The idle commits the dialog fragment, so findFragmentByTag can return it.
        ShadowLooper.idleMainLooper()
        val dialog = splash.supportFragmentManager.findFragmentByTag("SimpleAlertDialog") as SimpleAlertDialog
        val text = dialog.requireView().requireViewById<AppCompatTextView>(R.id.tvDialogDescription).text
        assertEquals(splash.getString(R.string.dialog_no_internet_connection), text.toString())
    }
}
