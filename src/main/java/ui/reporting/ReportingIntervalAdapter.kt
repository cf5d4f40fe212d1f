/*
 * Shows a list of reporting intervals as checkable rows and reports taps through the callback
 * given to each holder. Binding marks the row whose value equals selectedInterval as checked and
 * shows the interval as formatted text. Creating a holder inflates the row layout and checks that
 * both child views exist before it builds the binding.
 */
package ui.reporting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import util.ViewUtils
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ReportingIntervalBinding

class ReportingIntervalAdapter(
    private val onItemClick: (Int) -> Unit,
    private val intervals: ArrayList<Int>,
    var selectedInterval: Int
) : RecyclerView.Adapter<IntervalViewHolder>() {
    override fun getItemCount(): Int {
        return intervals.size
    }

    override fun onBindViewHolder(holder: IntervalViewHolder, position: Int) {
        val item = intervals[position]
        // Matching is by value: if selectedInterval is not in the list no row is checked, and
        // repeated values are all checked.
        val isSelected = intervals[position] == selectedInterval

        holder.interval = item
        with(holder.binding) {
            cbInterval.buttonDrawable = null
            cbInterval.isChecked = isSelected
            tvInterval.text = ViewUtils.formatInterval(
                holder.itemView.context,
                item
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntervalViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_reporting_interval, parent, false)

        // Id of the first child view that could not be found
        var missingId = R.id.cbInterval
        val cbInterval = ViewBindings.findChildViewById<AppCompatCheckBox>(view, R.id.cbInterval)
        if (cbInterval != null) {
            // The checkbox was found, so any failure from here on is the text view.
            missingId = R.id.tvInterval
            val tvInterval = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvInterval)
            if (tvInterval != null) {
                val binding = ReportingIntervalBinding(view as RelativeLayout, cbInterval, tvInterval, 2)

                return IntervalViewHolder(binding, onItemClick)
            }
        }

        // Reached when either lookup returns null; the message names the resource of the first
        // child found missing.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }
}
