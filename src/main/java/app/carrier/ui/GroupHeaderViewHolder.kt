/*
 * Holds the group list header. A click anywhere on the row invokes onArrowClick, with no position
 * or group passed along.
 */
package app.carrier.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.mobile.databinding.ListItemCarrierGroupHeaderBinding

class GroupHeaderViewHolder(
    val binding: ListItemCarrierGroupHeaderBinding,
    private val onArrowClick: () -> Unit
) : RecyclerView.ViewHolder(binding.getRoot()), View.OnClickListener {
    init {
        this.itemView.setOnClickListener(this)
    }

    override fun onClick(
        v: View
    ) {
        this.onArrowClick.invoke()
    }
}
