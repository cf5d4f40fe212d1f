package app.contacts.ui

import com.obnenor.mobile.data.network.response.CarrierContactRecord

/**
 * Filters [contacts] by the current search text (case-insensitive match on the display name)
 * and posts the result as the filtered list of the contacts state.
 * A blank search text keeps the whole list.
 */
suspend fun NotificationViewModel.filterContacts(contacts: ArrayList<CarrierContactRecord>) {
    filterText.let { text ->
        val filteredContacts = if (text.isBlank()) {
            // A blank search text keeps the same list instance, not a copy.
            contacts
        } else {
            arrayListOf<CarrierContactRecord>().apply {
                // Substring match ignoring case, so "an" matches "Anna".
                ArrayList(contacts.filter { it.displayName.contains(text, true) }).let {
                    addAll(it)
                }
            }
        }
        // With no current state, the filtered result is dropped.
        contactsState.value?.let { state ->
            state.filteredContacts = filteredContacts
            contactsState.postValue(state)
        }
    }
}
