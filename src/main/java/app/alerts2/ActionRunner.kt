/*
 * Runs one of three UI actions when invoked, and each branch casts the untyped first and second
 * fields to the types it needs. Kind 0 passes a PermissionIconA's intent to
 * PermissionItem.startIntentOrAppSettings. Kind 1 calls or messages the phone number in a contact
 * event. Kind 2 opens an sms: link for a list of numbers. Any other kind does nothing, invoke
 * always returns Unit, and a kind paired with fields of the wrong types throws ClassCastException.
 */
package app.alerts2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obnenor.mobile.data.network.response.CarrierContactRecord
import app.contacts.ui.ContactsFragment
import util.ViewUtils
import contacts.ContactAction
import contacts.ContactActionEvent

// Holds several lambdas; kind selects which one runs
class ActionRunner(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any? {
    override operator fun invoke(): Any? {
        run()
        return Unit
    }

    private fun run() {
        when (kind) {
            0 -> {
                val activity = first as FragmentActivity
                PermissionItem.startIntentOrAppSettings(activity, (second as PermissionIconA).intent)
            }
            1 -> {
                val event = first as ContactActionEvent
                val fragment = second as ContactsFragment
                // An event with no contact ends the action; any type other than Call falls to
                // messaging, and a null number is passed on as an empty string.
                val contact: CarrierContactRecord = event.contact ?: return
                if (event.type == ContactAction.Call) {
                    ViewUtils.callNumber(fragment.requireActivity(), contact.getPhoneNumber() ?: "")
                } else {
                    ViewUtils.messageNumber(fragment.requireActivity(), contact.getPhoneNumber() ?: "")
                }
            }
            2 -> {
                val fragment: Fragment = first as ContactsFragment
                // Skipping a detached fragment keeps requireActivity below from throwing.
                if (fragment.activity != null) {
                    val context: Context = fragment.requireActivity()
                    val numbers = second as List<*>?
                    if (numbers != null) {
                        // All numbers go into one sms: URI, for example ["123", "456"] gives
                        // sms:123;456, and a failure to start the activity is only printed.
                        val recipients = numbers.joinToString(";")
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + recipients)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
