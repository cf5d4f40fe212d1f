/*
 * Shows the list of timezones and saves the one the user taps. When content is ready, the fragment
 * fills the adapter from the view model, marks the current choice, attaches the list, and observes
 * selectedTimezone. A tap commits the preference synchronously and posts the resolved choice back.
 * The observer then passes that choice to the adapter.
 */
package ui.timezone

import androidx.recyclerview.widget.DiffUtil
import app.dialog.BackBehavior
import app.dialog.BaseFragment
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import app.support.CommonUtils
import com.obnenor.mobile.data.local.model.UserTimezone
import timezones.GridDividerDecoration
import timezones.TimezoneAdapter
import timezones.TimezoneDiffCallback
import com.obnenor.mobile.databinding.FragmentTimezoneBinding
import livedata.observeLiveData

class TimezoneFragment :
    BaseFragment<TimezoneViewModel, FragmentTimezoneBinding>(TimezoneViewModel::class, TimezoneBindingInflater) {
    companion object {
        private const val TAG = "TimezoneFragment"
    }

    override val screenName = TAG

    /**
     * Tapping the already-selected item stores an empty string. Unless some entry has an empty id,
     * getSelectedTimezone then falls back to the first entry, the "default" one.
     */
    private val adapter = TimezoneAdapter { item, isSelected ->
        val timezoneString = if (isSelected) "" else item.id
        val editor = viewModel.settingsStore.prefs.edit()
        editor.putString(PreferenceKey.UserTimezone.key, timezoneString)
        editor.commit()

        viewModel.selectedTimezone.postValue(
            viewModel.getSelectedTimezone()
        )
    }

    override fun getLoadingStyle(): BackBehavior = BackBehavior.Destroy

    override fun onContentReady(savedInstanceState: Boolean) {
        val _timezone = viewModel.getTimezones()
        val selectedTimezone = viewModel.getSelectedTimezone()
        // The adapter holds two lists: items is the full set, and tempItems is what is displayed.
        // Both are loaded with the same timezones here.
        adapter.items = _timezone
        val filteredItems = adapter.tempItems
        filteredItems.clear()
        filteredItems.addAll(_timezone)
        // The filter query is empty, so the whole list is shown
        if ("".isBlank()) {
            adapter.notifyDataSetChanged()
        } else {
            val filtered = ArrayList<UserTimezone>()
            if ("".isBlank()) {
                filtered.addAll(adapter.items)
            } else {
                adapter.items.filterTo(filtered) { it.name.contains("", ignoreCase = true) }
            }
            val result = DiffUtil.calculateDiff(TimezoneDiffCallback(filteredItems, filtered))
            filteredItems.clear()
            filteredItems.addAll(filtered)
            result.dispatchUpdatesTo(adapter)
        }
        // The selection is set before the adapter is attached, and the observer below keeps it
        // current afterwards. Null values are ignored, such as the initial post when the stored id
        // matches no entry.
        adapter.setSelectedTimezone(selectedTimezone)
        binding?.rvTimezones?.addItemDecoration(
            GridDividerDecoration(requireContext())
        )
        binding?.rvTimezones?.adapter = adapter
        observeLiveData(viewModel.selectedTimezone, viewLifecycleOwner) { timezone ->
            if (timezone != null) {
                adapter.setSelectedTimezone(timezone)
            }
        }
    }
}
