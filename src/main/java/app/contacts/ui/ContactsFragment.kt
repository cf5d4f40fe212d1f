/*
 * Shows a searchable list of contacts, lets the user select contacts or start a call or message
 * action, and keeps the toolbar title and icon in step with whether any shown contact is selected.
 * onContentReady sets up observers for the view model's contacts, loading and error LiveData. It
 * then either re-posts a restored contacts state or loads contacts from the repository on the IO
 * dispatcher. The adapter callback, the toolbar icon click and onInit all read and change the
 * shared contactsState, and the icon click and onInit clear every selection in both lists.
 */
package app.contacts.ui

import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.BackBehavior
import app.dialog.BaseFragment
import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.response.CarrierContactRecord
import contacts.ContactAction
import contacts.GridDividerDecoration
import contacts.ContactsAdapter
import com.obnenor.mobile.databinding.FragmentContactsBinding
import app.alerts2.ActionRunner
import app.ui.callbacks.DispatchLambda
import app.events.LoadingState as Loading
import livedata.observeLiveData
import util.setOnDoneAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import util.ViewUtils
import ui.AddressTextWatcher
import util.hide
import util.setClickListener
import util.setVisibleIf

class ContactsFragment :
    BaseFragment<NotificationViewModel, FragmentContactsBinding>(
        NotificationViewModel::class, FragmentContactsBindingInflater
    ) {
    /**
     * Select only refreshes the toolbar from the current selection; every other action type opens
     * a confirmation dialog whose right button runs ActionRunner with the event.
     */
    private val contactsAdapter = ContactsAdapter(
        onAction = { event ->
            when (event.type) {
                ContactAction.Select -> {
                    // Nothing updates while contactsState holds no value; only filteredContacts is
                    // checked, so a selected contact hidden by the search does not show the icon.
                    viewModel.contactsState.value?.let { state ->
                        val contacts = state.filteredContacts
                        val anySelected = contacts.any { it.isSelected }
                        binding?.toolbar?.icon?.let { setVisibleIf(it, anySelected) }
                        binding?.toolbar?.title?.setText(
                            if (anySelected) R.string.home_title_contacts_message
                            else R.string.home_title_contacts
                        )
                    }
                }

                else -> {
                    val name = event.contact?.displayName
                    // Any type other than Select or Call gets the message texts; for example, Call
                    // picks the call button title and the call description.
                    val isCallContact = event.type == ContactAction.Call
                    val titleRes =
                        if (isCallContact) R.string.contacts_dialog_call_button else R.string.contacts_dialog_message_button
                    val messageRes =
                        if (isCallContact) R.string.contacts_dialog_call_description else R.string.contacts_dialog_message_description
                    showSimpleDialog(
                        descriptionText = name,
                        descriptionRes = messageRes,
                        closeButtonText = titleRes,
                        onRightClick = { ActionRunner(1, event, this)() },
                    )
                }
            }
        }
    )

    override val screenName = TAG

    override fun getLoadingStyle() = BackBehavior.Hide

    @Suppress("UNCHECKED_CAST")
    override fun onContentReady(restored: Boolean) {
        // A null state is ignored; otherwise the toolbar is recomputed and the adapter's whole
        // list is replaced and redrawn with notifyDataSetChanged.
        viewModel.contactsState.observeLiveData(viewLifecycleOwner) { state ->
            if (state == null) return@observeLiveData
            val contacts = state.filteredContacts
            val anySelected = contacts.any { it.isSelected }
            binding?.toolbar?.icon?.let { setVisibleIf(it, anySelected) }
            binding?.toolbar?.title?.setText(
                if (anySelected) R.string.home_title_contacts_message
                else R.string.home_title_contacts
            )
            contactsAdapter.contacts = contacts
            contactsAdapter.notifyDataSetChanged()
        }
        viewModel.loadingState.observeLiveData(viewLifecycleOwner) { loading ->
            if (loading != null) {
                showLoading(loading.isLoading)
            }
        }
        viewModel.errorState.observeLiveData(viewLifecycleOwner) { error ->
            showNetworkError(error)
        }

        val model =
            viewModel
        // On a restore with existing contacts, re-posting the same value fires the observer again
        // so the view is redrawn without a new request; in every other case the run block loads
        // contacts.
        model.contactsState.takeIf { restored && it.value != null }?.let {
            it.postValue(it.value)
        } ?: run {
            // Loading is shown before the request starts; only the error branch without a fallback
            // posts isLoading = false here.
            model.loadingState.postValue(Loading(isLoading = true))
            model.launch(Dispatchers.IO) {
                when (
                    val result = (model.repository).getContacts()
                ) {
                    is SuccessResult<*> -> {
                        // Cache the loaded contacts so they can be shown when a later request fails
                        val settings = model.appConfig as SettingsStore
                        // The result is cast to an ArrayList of CarrierContactRecord and stored as
                        // JSON under the UserList key; commit() writes synchronously on the IO
                        // thread before the contacts are applied.
                        val users = result.data as ArrayList<CarrierContactRecord>
                        val editor = settings.preferences.edit()
                        editor.putString(PreferenceKey.UserList.key, settings.gson.toJson(users))
                        editor.commit()
                        model.applyContacts(result.data as ArrayList<CarrierContactRecord>)
                    }

                    is ErrorResult -> {
                        // On a failed request, manager-selected groups, when present, are shown
                        // instead of an error.
                        if (model.appConfig.getManagerSelectedGroups() != null) {
                            val groups = model.appConfig.getManagerSelectedGroups()!!
                            model.applyContacts(groups)
                        } else {
                            model.loadingState.postValue(Loading(isLoading = false))
                            model.errorState.postValue(result.error)
                        }
                    }
                }
            }
        }
        // The view setup runs only while the fragment has a context.
        context?.let { context ->
            binding?.toolbar?.title?.setText(R.string.home_title_contacts)
            binding?.rvContacts?.apply {
                // Both branches add the same divider decoration with the tablet flag, and only
                // phones get a vertical LinearLayoutManager here.
                if (ViewUtils.isTablet(requireContext())) {
                    addItemDecoration(
                        GridDividerDecoration(
                            requireContext(),
                            ViewUtils.isTablet(requireContext())
                        )
                    )
                } else {
                    layoutManager = LinearLayoutManager(requireContext())
                    addItemDecoration(
                        GridDividerDecoration(
                            requireContext(),
                            ViewUtils.isTablet(requireContext())
                        )
                    )
                }
                adapter = contactsAdapter
            }
            binding?.etContactSearch?.addTextChangedListener(AddressTextWatcher(this, 3))
            binding?.etContactSearch?.setOnDoneAction {
            }
            // Messages the selected contacts, then unmarks every contact in both lists, resets the
            // title and hides the icon.
            binding?.toolbar?.icon?.setClickListener {
                DispatchLambda(this, 3).invoke(it)
                viewModel.contactsState.value?.allContacts?.apply {
                    forEach { it.isSelected = false }
                }
                viewModel.contactsState.value?.filteredContacts?.apply {
                    forEach { it.isSelected = false }
                }
                // Re-posting the same state object makes the contacts observer redraw the list and
                // recompute the toolbar from the cleared selection.
                viewModel.contactsState.postValue(viewModel.contactsState.value)
                contactsAdapter.notifyDataSetChanged()
                binding?.toolbar?.title?.setText(R.string.home_title_contacts)
                binding?.toolbar?.icon?.hide()
            }
        }
    }

    /**
     * Resets the screen to its unselected state by clearing the search text and the selections in
     * both lists, as the icon click does but without dispatching anything.
     */
    override fun onInit() {
        binding?.etContactSearch?.text?.clear()
        viewModel.contactsState.value?.allContacts?.apply {
            forEach { it.isSelected = false }
        }
        viewModel.contactsState.value?.filteredContacts?.apply {
            forEach { it.isSelected = false }
        }
        viewModel.contactsState.postValue(viewModel.contactsState.value)
        contactsAdapter.notifyDataSetChanged()
        binding?.toolbar?.title?.setText(R.string.home_title_contacts)
        binding?.toolbar?.icon?.hide()
    }

    companion object {
        /**
         * Used as this screen's screenName.
         */
        private const val TAG = "ContactsFragment"
    }
}
