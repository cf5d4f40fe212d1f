/*
 * Flips a team view's groups-expanded flag, passes the new state to its group adapter, then
 * redraws the whole adapter list.
 */
package teamview

import com.obnenor.mobile.ui.views.team_view.ManagerTeamView

class GroupToggleHandler(private val receiver: Any) : Function0<Unit> {
    override fun invoke() {
        val teamView = receiver as ManagerTeamView
        teamView.groupsExpanded = teamView.groupsExpanded xor true
        val expanded = teamView.groupsExpanded
        val groupAdapter = teamView.groupAdapter
        groupAdapter.isHeaderExpanded = expanded
        groupAdapter.notifyDataSetChanged()
    }
}
