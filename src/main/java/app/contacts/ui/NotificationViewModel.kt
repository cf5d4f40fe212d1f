package app.contacts.ui

import androidx.lifecycle.MutableLiveData
import app.dialog.BaseViewModel
import app.events.LoadingState
import com.obnenor.mobile.data.network.response.CarrierContactRecord

/** All contacts and those matching the search text. */
class ContactsState(var allContacts: ArrayList<CarrierContactRecord>, var filteredContacts: ArrayList<CarrierContactRecord>)

/** The contacts screen's view model. */
class NotificationViewModel : BaseViewModel() {
    val contactsState = MutableLiveData<ContactsState?>()
    val loadingState get() = loading
    val errorState get() = networkError
    var filterText = ""

    /** Shows the loaded contacts and ends the loading. */
    fun applyContacts(contacts: ArrayList<CarrierContactRecord>) {
        loadingState.postValue(LoadingState(false))
        contactsState.postValue(ContactsState(contacts, contacts))
    }
}
