/*
 * Switches screens in one container by tag. showFragment reuses the fragment already added under
 * the tag, or builds a new one from the tag table. It then hides every other fragment in that
 * container and shows or adds the chosen one in one transaction. The fragment manager is fetched
 * through a supplier on each call, so the navigator can outlive its activity or parent.
 */
package app.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.loginemail.LoginEmailFragment
import login.sso.LoginSsoFragment
import java.lang.ref.WeakReference

/** Shows the screen named by a tag in one container of an activity. */
class FragmentNavigator(private val managerOf: () -> FragmentManager?, private val containerId: Int) {
    /**
     * The activity is held weakly, so calls made after it is collected find no manager and do
     * nothing.
     */
    constructor(activityRef: WeakReference<AppCompatActivity>, containerId: Int) : this({ activityRef.get()?.supportFragmentManager }, containerId)

    /** Shows screens in a container of [parent]'s own view. */
    constructor(parent: Fragment, containerId: Int) : this({ parent.childFragmentManager }, containerId)

    fun findFragmentManager(): FragmentManager? = managerOf()

    /** Shows the fragment for [tag], reusing one already added under that tag; [callback] gets the fragment shown. */
    fun showFragment(tag: String, args: Bundle?, callback: ((Fragment) -> Unit)?) {
        val manager = findFragmentManager() ?: return
        // Arguments go only to a newly built fragment; a reused one keeps the arguments it was
        // created with.
        val fragment = manager.findFragmentByTag(tag) ?: create(tag).apply { arguments = args }
        val transaction = manager.beginTransaction()
        manager.fragments.filter { it.id == containerId && it !== fragment }.forEach { transaction.hide(it) }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment, tag)
        // commitNow runs the transaction before returning, so the callback sees the fragment
        // already added and visible.
        transaction.commitNow()
        callback?.invoke(fragment)
    }

    /**
     * An unknown tag throws IllegalArgumentException, so every tag passed to showFragment must be
     * listed here unless a fragment with that tag is already added.
     */
    private fun create(tag: String): Fragment = when (tag) {
        "LoginEmailFragment" -> LoginEmailFragment()
        "LoginSsoFragment" -> LoginSsoFragment()
        "MapFragment" -> app.locationhistory.MapFragment()
        "ContactsFragment" -> app.contacts.ui.ContactsFragment()
        "SettingsFragment" -> ui.settings.SettingsFragment()
        "EditProfileFragment" -> app.profile.EditProfileFragment()
        "MonitoringPeriodFragment" -> app.reporting.MonitoringPeriodFragment()
        "ClusteringSettingsFragment" -> app.ui.settings.ClusteringSettingsFragment()
        "IxdeLixFragment" -> ixdelix.IxdeLixFragment()
        "PowerButtonsSettingsFragment" -> powerbuttons.PowerButtonsSettingsFragment()
        "TimezoneFragment" -> ui.timezone.TimezoneFragment()
        "NotificationSettingsFragment" -> app.settings.notifications.NotificationSettingsFragment()
        "TelvoVelDialog" -> talnonia.TalnoNiaFragment()
        "PridanexTalnoNia" -> app.pridanex.sos.PridanexTalnoNia()
        else -> throw IllegalArgumentException("No screen for tag $tag")
    }
}
