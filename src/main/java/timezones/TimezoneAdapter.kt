/*
 * Binds a list of UserTimezone entries into rows that show a name, an icon and a check mark, and
 * tracks one selected entry. onCreateViewHolder builds each row's binding from three required
 * views. onBindViewHolder styles a row by whether it is selected and whether it sits at position
 * 0. setSelectedTimezone redraws only the rows whose selection changed. Row clicks go through
 * TimezoneViewHolder to the handler passed in.
 */
package timezones

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.model.UserTimezone
import ui.timezone.TimezoneClickHandler
import com.obnenor.mobile.databinding.ListItemTimezoneBinding

class TimezoneAdapter(
    private val onAction: TimezoneClickHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Positions in this list drive both binding and selection lookups. Replacing this public var
     * does not notify the adapter by itself.
     */
    var items: ArrayList<UserTimezone> = ArrayList()
    var tempItems = ArrayList<UserTimezone>()
    @JvmField
    var selectedTimezone: UserTimezone? = null

    fun setSelectedTimezone(timezone: UserTimezone) {
        // Both indexes are found with equals before the selection changes, so the old row can be
        // redrawn as unselected. An index of -1 means the entry is not in items, and that row is
        // skipped. Selecting the current entry again notifies the same row twice.
        val oldSelectedIndex = selectedTimezone?.let { items.indexOf(it) } ?: -1
        val newSelectedIndex = items.indexOf(timezone)
        selectedTimezone = timezone
        if (oldSelectedIndex > -1) notifyItemChanged(oldSelectedIndex)
        if (newSelectedIndex > -1) notifyItemChanged(newSelectedIndex)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TimezoneViewHolder
        val timezone = items[position]
        val isSelected = timezone == selectedTimezone
        // Whatever timezone sits at position 0 is treated as the default entry and shows the
        // default name text instead of its GMT label.
        val isDefaultItem = position == 0
        // Stored on the holder so its click reports the timezone and default flag from the row's
        // last bind.
        holder.timezone = timezone
        holder.isDefaultItem = isDefaultItem
        holder.binding.run {
            tvTimezoneName.text = if (isDefaultItem) holder.defaultNameText else timezone.formatGmtLabel()
            ivTimezone.setColorFilter(if (isSelected) holder.selectedIconColor else holder.defaultIconColor)
            tvTimezoneName.setTextColor(if (isSelected) holder.selectedTextColor else holder.defaultTextColor)
            ivTimezoneCheck.visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_timezone, parent, false)
        // missingId always holds the id being looked up, so the exception names the first of the
        // three views that is absent.
        var missingId = R.id.ivTimezone
        val ivTimezone = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivTimezone)
        if (ivTimezone != null) {
            missingId = R.id.ivTimezoneCheck
            val ivTimezoneCheck = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivTimezoneCheck)
            if (ivTimezoneCheck != null) {
                missingId = R.id.tvTimezoneName
                val tvTimezoneName = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvTimezoneName)
                if (tvTimezoneName != null) {
                    // 1 selects this layout's variant of the shared binding class
                    val binding = ListItemTimezoneBinding(view as RelativeLayout, ivTimezone, ivTimezoneCheck, tvTimezoneName, 1)
                    return TimezoneViewHolder(binding, onAction)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

}
