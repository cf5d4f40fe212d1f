/*
 * Shows a collapsible list of carrier groups. Position 0 is a header that sums up the current
 * selection; when isHeaderExpanded is true, each entry of allGroups follows it at index + 1. A
 * header click calls onArrowClickListener and a group click calls onGroupClick with the bound
 * group. The adapter never changes isHeaderExpanded, allGroups or selectedGroups itself, so the
 * caller updates them and then notifies the adapter.
 */
package app.carrier.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.events.CarrierGroup
import util.ViewUtils
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ListItemCarrierGroupHeaderBinding
import com.obnenor.mobile.databinding.ListItemGroupBinding

class CarrierGroupAdapter(
    private val onArrowClickListener: () -> Unit,
    private val onGroupClick: (CarrierGroup) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isHeaderExpanded = false
    val allGroups: ArrayList<CarrierGroup> = ArrayList<CarrierGroup>()
    var selectedGroups: ArrayList<CarrierGroup> = ArrayList<CarrierGroup>()
    /**
     * View type 1 goes to group rows, and the header row uses 0.
     */
    private val headerViewType = 1

    override fun getItemCount(): Int {
        // With three groups the count is 1 when collapsed and 4 when expanded. An empty allGroups
        // gives 0 even when expanded, so no header appears.
        return (if (allGroups.isEmpty()) 0 else 1) + (if (this.isHeaderExpanded) this.allGroups.size else 0)
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 gets type 0, which onCreateViewHolder inflates as the header.
        return if (position != 0) headerViewType else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupHeaderViewHolder) {
            val isExpanded = this.isHeaderExpanded
            val selected = this.selectedGroups
            val item: GroupHeaderViewHolder = holder
            item.binding.btnOpenGroups.setRotation(if (isExpanded) 90f else 0f)
            // An empty selection, or one as large as allGroups, reads as all groups. With four
            // groups, one selected shows that group's name and two selected show the
            // multiple-groups text.
            val all = selected.isEmpty() || selected.size == this.allGroups.size
            if (all) {
                item.binding.tvGroupName.setText(R.string.manager_team_group_header)
            } else if (selected.size == 1) {
                item.binding.tvGroupName.setText(selected.first().name)
            } else {
                item.binding.tvGroupName.setText(R.string.manager_team_group_header_multiple)
            }
        } else if (holder is GroupViewHolder) {
            // Subtracts 1 to step over the header at position 0.
            val group = this.allGroups.get(position - 1)
            val id = group.id
            // Selection is matched by id rather than by instance, so copies of a group still count
            // as selected.
            val isSelected = this.selectedGroups.any { it.id == id }
            val viewHolder: GroupViewHolder = holder
            viewHolder.group = group
            // "-1" marks the entry that stands for all groups
            val isAll: Boolean = id == "-1"
            val binding: ListItemGroupBinding = viewHolder.binding
            if (isAll) {
                binding.tvGroupName.setText(R.string.manager_team_group_header)
            } else {
                binding.tvGroupName.setText(group.name)
            }
            ViewUtils.setVisible(binding.ivGroupSelected, isSelected)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val inflater = LayoutInflater.from(parent.getContext())
            val binding = ListItemCarrierGroupHeaderBinding.inflate(inflater, parent, false)
            return GroupHeaderViewHolder(binding, this.onArrowClickListener)
        } else {
            val inflater = LayoutInflater.from(parent.getContext())
            val binding = ListItemGroupBinding.inflate(inflater, parent, false)
            return GroupViewHolder(binding, this.onGroupClick)
        }
    }
}
