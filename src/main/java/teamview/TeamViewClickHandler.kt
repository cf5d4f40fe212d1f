/*
 * Handles clicks from a manager team view and picks the path by kind: 0 treats the value as a
 * carrier record, any other kind as a carrier group. Both paths reach a fragment and its
 * LocationHistoryViewModel through the view's manager listener, and both do nothing when the
 * listener is null. A carrier click frees the camera, collapses the team view, highlights the
 * carrier's marker and opens its details dialog. A group click sets the camera to follow the
 * location and toggles the group in the saved selection.
 */
package teamview

import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView
import com.obnenor.mobile.utils.CameraMoveType
import com.obnenor.mobile.databinding.FragmentMapBinding
import app.ui.dialogs.CarrierDetailsDialogFragment
import app.events.CarrierGroup
import app.locationhistory.LiveDataRefresher
import app.locationhistory.LocationHistoryViewModel
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

class TeamViewClickHandler(
    private val receiver: Any,
    val kind: Int,
) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> onCarrierClicked(value as CarrierLatestLocationRecord)
            else -> onGroupClicked(value as CarrierGroup)
        }
    }

    private fun onCarrierClicked(record: CarrierLatestLocationRecord) {
        val managerListener = (receiver as ManagerTeamView).managerListener
        if (managerListener != null) {
            val fragment = (managerListener as LiveDataRefresher).viewModel
            // This is skipped when the fragment has no activity, because requireActivity below
            // would throw without one.
            if (fragment.activity != null) {
                (fragment.viewModel as LocationHistoryViewModel).setCameraMove(
                    fragment.fragmentType,
                    CameraMoveType.Free,
                    fragment.managerMapType,
                )
                // When the binding is null, only the collapse is skipped; the marker highlight and
                // the dialog still run.
                val binding = fragment.binding as FragmentMapBinding?
                if (binding != null) {
                    val teamView: ManagerTeamView? = binding.teamView
                    teamView?.collapse()
                }

                fragment.mapsOverlay.highlightDeviceMarker(record)
                val dialog = CarrierDetailsDialogFragment.newInstance(record, true)
                val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                dialog.show(supportFragmentManager, "CarrierDetailsDialog")
            }
        }
    }

    private fun onGroupClicked(group: CarrierGroup) {
        val managerListener = (receiver as ManagerTeamView).managerListener
        if (managerListener != null) {
            val fragment = (managerListener as LiveDataRefresher).viewModel
            (fragment.viewModel as LocationHistoryViewModel).setCameraMove(
                fragment.fragmentType,
                CameraMoveType.FollowLocation,
                fragment.managerMapType,
            )
            val viewModel = fragment.viewModel as LocationHistoryViewModel
            @Suppress("UNCHECKED_CAST")
            val filteredGroups = viewModel.groupFilter.value as java.util.ArrayList<CarrierGroup>?
            val updatedGroups = ArrayList<CarrierGroup>(filteredGroups ?: ArrayList())
            val iterator = updatedGroups.iterator()
            var index = 0

            // Position of the clicked group in the selection, or -1 when it is not selected
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1
                    break
                }

                // Groups match by id, so another instance with the same id counts as already
                // selected.
                if (iterator.next().id == group.id) {
                    break
                }

                ++index
            }

            // A selected group is removed and an unselected one is appended. With selection [A,B],
            // clicking B gives [A] and clicking C gives [A,B,C].
            if (index > -1) {
                updatedGroups.removeAt(index)
            } else {
                updatedGroups.add(group)
            }

            val settingsStore = viewModel.settingsStore as SettingsStore
            val editor = settingsStore.preferences.edit()
            editor.putString(PreferenceKey.ManagerSelectedGroups.key, settingsStore.serializer.toJson(updatedGroups))
            // commit writes on the calling thread, and its success result is ignored.
            editor.commit()
        }
    }
}
