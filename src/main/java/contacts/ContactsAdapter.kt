/*
 * Fills contact rows from a mutable list and routes every holder's taps back through this adapter.
 * Each bind sets the holder's contact, then writes initials, name and group. It shows call and
 * message icons only for unselected contacts with a phone number. Selection state lives on the
 * records, so rebinding a row reflects a toggle made in the holder.
 */
package contacts

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.support.CommonUtils
import app.ui.callbacks.DispatchLambda

import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.response.CarrierContactRecord

import com.obnenor.mobile.databinding.ListItemUserContactsBinding as ContactsBinding

import util.ViewUtils

/**
 * Each holder's events go through DispatchLambda 4, which redraws a selected row and passes the
 * event to onAction unchanged.
 */
class ContactsAdapter(val onAction: (ContactActionEvent) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nothing here notifies the adapter when this list is replaced or changed.
     */
    var contacts = ArrayList<CarrierContactRecord>()

    override fun getItemCount(): Int = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_user_contacts, parent, false)
        val binding = ContactsBinding.bind(view)

        return ContactViewHolder(binding) { DispatchLambda(this, 4).invoke(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContactViewHolder).apply {
            val contact = contacts[position]
            // Must be set before any tap, since the holder's call and message handlers read this
            // lateinit field.
            this.contact = contact

            binding.apply {
                val initials = CommonUtils.getInitials(contact.displayName)
                tvContactInitials.text = initials
                tvContactName.text = contact.displayName
                tvContactGroup.text = contact.groupName

                // Call is also hidden on tablets; for example, a selected contact with a number
                // shows neither icon.
                ViewUtils.setVisible(ivCall, contact.getPhoneNumber() != null
                        && !ViewUtils.isTablet(itemView.context)
                        && !contact.isSelected)
                ViewUtils.setVisible(ivSendMessage, contact.getPhoneNumber() != null && !contact.isSelected)

                main.setBackgroundColor(if (contact.isSelected) selectedColor else Color.TRANSPARENT)
            }
        }
    }
}
