/*
 * Robolectric tests of the contacts tab on the home screen, which read the list rows back as text.
 * contacts() selects the tab and waits for rows, and row() forces a layout so row views exist.
 * confirm() presses the right button of the pending SimpleAlertDialog and then takes the next
 * activity the application started. Because of that order, call, single-message and multi-message
 * intents are only checked after the confirmation.
 */
package com.obnenor.mobile

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.contacts.ui.ContactsFragment
import app.prefs2.PreferenceKey
import app.ui.dialogs.SimpleAlertDialog
import com.obnenor.mobile.databinding.FragmentContactsBinding
import com.obnenor.mobile.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The contacts tab: the organisation's other accounts, search, call / message one, message several. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest : AppTest() {
    /**
     * The default parameter lets the last test reuse this on a second HomeActivity. The list loads
     * asynchronously, so the helper waits until names() sees at least one row before it returns
     * the binding.
     */
    private fun contacts(home: HomeActivity = this.home): FragmentContactsBinding {
        home.binding.bottomNavigation.selectedItemId = R.id.contacts
        val fragment = home.supportFragmentManager.findFragmentByTag("ContactsFragment") as ContactsFragment
        waitUntil { names(fragment.binding!!).isNotEmpty() }
        return fragment.binding!!
    }

    private fun row(list: FragmentContactsBinding, index: Int): View {
        // Zero is an unspecified measure spec. The layout gives the RecyclerView a 1000 by 2000
        // box so it creates child views, and index only reaches rows that fit in that box.
        list.rvContacts.measure(0, 0)
        list.rvContacts.layout(0, 0, 1000, 2000)
        return list.rvContacts.getChildAt(index)
    }

    /**
     * Each row is fetched through row(), so every name read lays the list out again and picks up
     * filter changes.
     */
    private fun names(list: FragmentContactsBinding) =
        (0 until list.rvContacts.adapter!!.itemCount).map { row(list, it).requireViewById<TextView>(R.id.tvContactName).text.toString() }

    private fun confirm(): Intent {
        waitUntil { dialog("SimpleAlertDialog") != null }
        (dialog("SimpleAlertDialog") as SimpleAlertDialog).binding!!.btnRight.performClick()
        // nextStartedActivity removes the intent it returns, so each confirm() sees only the
        // intent started after its own dialog.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun listShowsTheOtherAccountsOfTheOrganisation() {
        mapScreen()
        assertEquals(listOf("Morgan Manager", "Olivia Owner"), names(contacts()))
        // The stored user list preference must hold the second contact's number, which the last
        // test relies on when the server is gone.
        assertTrue(prefs.preferences.getString(PreferenceKey.UserList.key, "")!!.contains("+15550100003"))
    }

    @Test
    fun filterNarrowsTheList() {
        mapScreen()
        val list = contacts()
        // The upper-case query still matches, so the filter ignores case, and clearing it restores
        // both rows in their original order.
        list.etContactSearch.setText("OLI")
        waitUntil { names(list) == listOf("Olivia Owner") }
        list.etContactSearch.setText("")
        waitUntil { names(list) == listOf("Morgan Manager", "Olivia Owner") }
    }

    @Test
    fun callAndMessageOneAskThenStartTheIntent() {
        mapScreen()
        val list = contacts()
        row(list, 0).requireViewById<View>(R.id.ivCall).performClick()
        // Row 0's call button must give ACTION_CALL with a tel URI, and row 1's message button an
        // smsto URI.
        assertEquals("tel:+15550100002", confirm().let { assertEquals(Intent.ACTION_CALL, it.action); it.dataString })
        row(list, 1).requireViewById<View>(R.id.ivSendMessage).performClick()
        assertEquals("smsto:+15550100003", confirm().dataString)
    }

    @Test
    fun messageSeveralSendsOneIntent() {
        mapScreen()
        val list = contacts()
        // Tapping two rows selects both. The looper idle lets the toolbar icon appear, and one sms
        // intent carries both numbers joined by a semicolon in row order.
        row(list, 0).performClick()
        row(list, 1).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(list.toolbar.icon.isShown)
        list.toolbar.icon.performClick()
        assertEquals("sms:+15550100002;+15550100003", confirm().dataString)
    }

    @Test
    fun serverErrorKeepsTheCachedList() {
        mapScreen()
        contacts()
        // The server must already be running here. Once it stops, a fresh HomeActivity must still
        // show the same two names.
        server!!.stop()
        val again = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(listOf("Morgan Manager", "Olivia Owner"), names(contacts(again)))
    }
}
