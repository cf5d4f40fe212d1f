package com.obnenor.mobile

import android.view.View
import app.map.markers.SettingsMenuItem
import app.prefs2.PreferenceKey
import app.profile.EditProfileFragment
import app.ui.dialogs.PinChangeDialog
import com.obnenor.mobile.ui.login.LoginActivity
import com.obnenor.mobile.ui.login.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.obnenor.mobile.ui.splash.FirstActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.settings.SettingsFragment
import java.util.concurrent.TimeUnit

/** The settings tab: each menu entry's screen, its change stored and read where the app uses it. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    private lateinit var settings: SettingsFragment

    /** Signs in as [email] and opens the settings tab at [item]'s screen, returned by [tag]. */
    private fun open(item: SettingsMenuItem, tag: String, email: String = "carrier@example.com"): androidx.fragment.app.Fragment {
        mapScreen(email)
        home.binding.bottomNavigation.selectedItemId = R.id.settings
        ShadowLooper.idleMainLooper()
        settings = home.supportFragmentManager.findFragmentByTag("SettingsFragment") as SettingsFragment
        if (item != SettingsMenuItem.EditProfile) settings.binding!!.settingsMenu.menuItems.first { it.menuItem == item }.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return settings.childFragmentManager.findFragmentByTag(tag)!!
    }

    private fun profile() = open(SettingsMenuItem.EditProfile, "EditProfileFragment") as EditProfileFragment

    @Test
    fun profileShowsTheDeviceIdAndEmail() {
        val profile = profile().binding!!
        assertEquals(prefs.getImei(), profile.etDeviceId.text.toString())
        assertEquals("carrier@example.com", profile.tvUserEmailValue.text.toString())
        assertTrue(!profile.groupPassword.isShown)
    }

    @Test
    fun changePinRefusesAShortPinAndStoresFourDigits() {
        val profile = profile().binding!!
        for (pin in listOf("12", "5678")) {
            profile.btnChangePin.performClick()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            val dialog = dialog("DialogChangePin") as PinChangeDialog
            dialog.binding!!.pinViewNew.setText(pin)
            dialog.binding!!.btnRight.performClick()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            val stored = prefs.prefs.getString(PreferenceKey.UserPinCode.key, "")
            if (pin == "12") {
                assertEquals(home.getString(R.string.dialog_change_pin_subheader), message())
                assertEquals("1234", stored)
                dialog.dismissNow()
            } else assertEquals("5678", stored)
        }
    }

    @Test
    fun changePasswordOpensTheWebPage() {
        profile().binding!!.btnChangePassword.performClick()
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("web_url")!!.isNotEmpty())
    }

    @Test
    fun logOutReachesTheLoginScreenAndTheNextStartToo() {
        profile().binding!!.btnLogOut.performClick()
        ShadowLooper.idleMainLooper()
        (dialog("SimpleAlertDialog") as app.ui.dialogs.SimpleAlertDialog).requireView().requireViewById<View>(R.id.btnRight).performClick()
        waitUntil { generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name } }
        // The next start shows the login screen again.
        val splash = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
