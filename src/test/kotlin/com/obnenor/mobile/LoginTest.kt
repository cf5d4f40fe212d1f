/*
 * Tests of sign-in, both SSO and email with password, against the stub server, including the error
 * dialogs. Results are read from the next activity the login screen started and from preferences
 * in the SettingsStore that Koin binds as AppConfig. When a test starts no server, the login runs
 * into the unreachable-server path. errorText() waits for the SimpleAlertDialog and returns its
 * description, which is how every failure case is checked.
 */
package com.obnenor.mobile

import androidx.appcompat.widget.AppCompatTextView
import app.auth.AuthManager
import app.auth.FragmentNavigator
import app.loginemail.LoginEmailFragment
import com.obnenor.mobile.ui.login.WebActivity
import java.lang.ref.WeakReference
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import app.ui.dialogs.SimpleAlertDialog
import com.obnenor.mobile.ui.home.HomeActivity
import com.obnenor.mobile.ui.splash.FirstActivity
import com.obnenor.mobile.ui.login.LoginActivity
import login.sso.LoginSsoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** SSO sign-in against the stub server, from the program's start, and its error paths. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    /**
     * The dialog is added asynchronously, so the helper polls for its tag before reading the
     * description view.
     */
    private fun errorText(login: LoginActivity): String {
        waitUntil { login.supportFragmentManager.findFragmentByTag("SimpleAlertDialog") != null }
        val dialog = login.supportFragmentManager.findFragmentByTag("SimpleAlertDialog") as SimpleAlertDialog
        return dialog.requireView().requireViewById<AppCompatTextView>(R.id.tvDialogDescription).text.toString()
    }

    @Test
    fun ssoLoginStoresTheProfileAndOpensHome() {
        server = StubServer.start(8089)
        val login = signIn("manager@example.com")
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // The cast assumes the Koin binding for AppConfig is a SettingsStore and throws
        // ClassCastException otherwise.
        val prefs = (GlobalContext.get().get<app.prefs2.AppConfig>() as SettingsStore).preferences
        // A successful sign-in must store the email, the manager flag and the PIN code from the
        // server's profile.
        assertEquals("manager@example.com", prefs.getString(PreferenceKey.UserEmail.key, ""))
        assertEquals(true, prefs.getBoolean(PreferenceKey.IsUserManager.key, false))
        assertEquals("1234", prefs.getString(PreferenceKey.UserPinCode.key, ""))

        // Started again with that session, the app refreshes the profile and goes straight home.
        val splash = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun longPressOnTheMarkShowsTheDeviceId() {
        val login = loginScreen("manager@example.com")
        val sso = (login.supportFragmentManager.findFragmentByTag("LoginSsoFragment") as LoginSsoFragment).binding!!
        // A long press on tvTM reveals the device-id field. It must show the stored imei, which
        // must not be blank, so an empty value cannot pass the equality check.
        sso.tvTM.performLongClick()
        val imei = (GlobalContext.get().get<app.prefs2.AppConfig>() as SettingsStore).imei
        assertTrue(imei.isNotBlank())
        assertTrue(sso.etDeviceId.isShown)
        assertEquals(imei, sso.etDeviceId.editText.text.toString())
    }

    @Test
    fun forgotPasswordOpensTheWebPageOfTheChosenEndpoint() {
        val login = loginScreen("manager@example.com")
        // The email fragment is shown straight into the container, with null arguments, through
        // the app's navigator.
        FragmentNavigator(WeakReference(login), R.id.container).showFragment("LoginEmailFragment", null, null)
        val email = (login.supportFragmentManager.findFragmentByTag("LoginEmailFragment") as LoginEmailFragment).binding!!
        email.btnForgotPass.performClick()
        // The WebActivity is built from the intent the button started. The shadow WebView records
        // the last URL it was asked to load, so no server is needed for this test.
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals("http://127.0.0.1:8089/account/forgot-password", shadowOf(web.binding.webView).lastLoadedUrl)
    }

    @Test
    fun emailPasswordLoginSignsInWithBasicAuth() {
        server = StubServer.start(8089)
        val login = loginActivity()
        FragmentNavigator(WeakReference(login), R.id.container).showFragment("LoginEmailFragment", null, null)
        val email = (login.supportFragmentManager.findFragmentByTag("LoginEmailFragment") as LoginEmailFragment).binding!!
        // rbQA chooses the endpoint before credentials are typed, so the login goes to that
        // endpoint.
        email.rbQA.performClick()
        email.etEmail.setText("carrier@example.com")
        email.etPassword.setText("wrong")
        // A wrong password must produce the invalid-credentials dialog.
        email.btnLogin.performClick()
        assertEquals(login.getString(R.string.dialog_error_email_pass_invalid), errorText(login))
        // The button ignores a second tap within its debounce time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        email.etPassword.setText("carrier-pass")
        email.btnLogin.performClick()
        // A successful email login continues to the PIN change dialog.
        waitUntil { login.supportFragmentManager.findFragmentByTag("DialogChangePin") != null }
    }

    @Test
    fun unknownAccountIsRefused() {
        server = StubServer.start(8089)
        // An account the server does not know gets the same message as a wrong password.
        val login = loginScreen("nobody@example.com")
        assertEquals(login.getString(R.string.dialog_error_email_pass_invalid), errorText(login))
    }

    @Test
    fun unreachableServerShowsTheInternalError() {
        // No server is started, so the request fails and the generic internal error is shown.
        val login = loginScreen("manager@example.com")
        assertEquals(login.getString(R.string.dialog_internal_error), errorText(login))
    }
}
