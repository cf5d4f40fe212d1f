/*
 * Row holder for the interval list: a tap on the row passes its interval to the callback unless
 * its checkbox is already checked.
 */
package ui.reporting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.mobile.databinding.ReportingIntervalBinding

class IntervalViewHolder(
    val binding: ReportingIntervalBinding,
    private val onClick: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Assigned by the adapter on every bind.
     */
    var interval = 0

    override fun onClick(view: View?) {
        if (binding.cbInterval.isChecked)
            return

        onClick.invoke(interval)
    }
}
