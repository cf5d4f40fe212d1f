/*
 * Holds one group row. Its click handler passes on the group set by the last bind; a click before
 * any bind throws on group!!.
 */
package app.carrier.ui

import androidx.recyclerview.widget.RecyclerView
import app.events.CarrierGroup
import util.ViewUtils
import com.obnenor.mobile.databinding.ListItemGroupBinding

class GroupViewHolder(
    val binding: ListItemGroupBinding,
    onGroupClick: (CarrierGroup) -> Unit
) : RecyclerView.ViewHolder(binding.getRoot()) {
    var group: CarrierGroup? = null

    init {
        ViewUtils.setOnClick(this.itemView) { onGroupClick.invoke(this.group!!) }
    }
}
