/*
 * Holds one contact row's binding and turns taps on its call, message and row views into
 * ContactActionEvents for the given callback. The adapter must assign contact before a call or
 * message tap, because those handlers read the lateinit field unchecked. A row tap checks the
 * field first, then toggles the contact's selection before reporting it.
 */
package contacts

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.response.CarrierContactRecord

import com.obnenor.mobile.databinding.ListItemUserContactsBinding as ContactsBinding

import util.ViewUtils

class ContactViewHolder(val binding: ContactsBinding, onAction: (ContactActionEvent) -> Unit) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Resolved once per holder, so the adapter can paint selected rows without another resource
     * lookup.
     */
    val selectedColor = ContextCompat.getColor(itemView.context, R.color.contact_selected_bg_color)
    lateinit var contact: CarrierContactRecord

    init {
        with(binding) {
            ViewUtils.setOnClick(ivCall) { onAction(ContactActionEvent(contact, ContactAction.Call, adapterPosition)) }
            ViewUtils.setOnClick(ivSendMessage) { onAction(ContactActionEvent(contact, ContactAction.Message, adapterPosition)) }
            ViewUtils.setOnClick(main) {
                // Only bound contacts with a phone number can be selected
                if (this@ContactViewHolder::contact.isInitialized && contact.getPhoneNumber() != null) {
                    // Flips the flag on the shared record itself, so the next bind of this
                    // position reads the new state.
                    contact.isSelected = !contact.isSelected
                    onAction(ContactActionEvent(contact, ContactAction.Select, adapterPosition))
                }
            }
        }
    }
}
