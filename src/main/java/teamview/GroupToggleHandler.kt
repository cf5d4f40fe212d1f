package teamview

import com.obnenor.mobile.ui.views.team_view.ManagerTeamView
import kotlin.jvm.internal.FunctionReferenceImpl

class GroupToggleHandler(arity: Int, receiver: Any, owner: Class<*>, name: String, signature: String, flags: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Unit> {
    override fun invoke() {
        val teamView = receiver as ManagerTeamView
        // xor true flips the flag. The adapter then gets the new state and rebinds every row.
        teamView.groupsExpanded = teamView.groupsExpanded xor true
        val expanded = teamView.groupsExpanded
        val groupAdapter = teamView.groupAdapter
        groupAdapter.headerExpanded = expanded
        groupAdapter.notifyDataSetChanged()
    }
}
