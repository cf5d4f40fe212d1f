package ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.contacts.ui.ContactsFragment
import app.contacts.ui.filterContacts
import app.locationhistory.LiveDataRefresher
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView

/**
 * Text watcher shared by several fields; [kind] selects what a change does to [target]: 3 filters
 * the contacts, 6 shows a LoginEditText's clear button while it holds text, 7 filters a
 * ManagerTeamView's carriers. Kinds 1 (log location address) and 5 (device id) belong to those screens.
 */
class AddressTextWatcher(private val target: Any, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            3 -> (target as ContactsFragment).viewModel.run {
                filterText = s?.toString().orEmpty()
                launch { contactsState.value?.let { filterContacts(it.allContacts) } }
            }
            6 -> (target as LoginEditText).run {
                if (inputType != app.map.markers.InputType.Password)
                    clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            7 -> ((target as ManagerTeamView).managerListener as? LiveDataRefresher)
                ?.viewModel?.viewModel?.searchQuery?.postValue(s?.toString().orEmpty())
        }
    }
}
