/*
 * Shows a list of LocationHistoryRecord rows in a RecyclerView. onCreateViewHolder inflates
 * list_item_route_info, finds its pin image and time text, and wraps them in a RouteInfoViewHolder
 * that carries the click callback. onBindViewHolder gives that holder its record, whether the row
 * is selected and the timezone id. items, timezoneId and selectedPosition are public mutable
 * fields, and nothing here calls a notify method when they change.
 */
package app.route

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.db.LocationHistoryRecord

import com.obnenor.mobile.databinding.ItemGroupBinding

class RouteInfoAdapter(
    private val onItemClick: (LocationHistoryRecord) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Data holders
    var items: ArrayList<LocationHistoryRecord> = arrayListOf()
    /**
     * A null value reaches the holder as an empty string, through orEmpty in onBindViewHolder.
     */
    var timezoneId: String? = ""

    /**
     * -1 matches no adapter position, so no row is drawn as selected.
     */
    var selectedPosition: Int = -1
    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only returns RouteInfoViewHolder.
        val viewHolder: RouteInfoViewHolder = holder as RouteInfoViewHolder
        val record: LocationHistoryRecord = items[position]
        val isSelected: Boolean = position == selectedPosition
        val tz: String = timezoneId.orEmpty()
        viewHolder.bind(record, isSelected, tz)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_route_info, parent, false)
        // Id of the child view that is looked up next; reported if it is missing
        var missingId = R.id.ivRoutePin
        val ivRoutePin = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivRoutePin)
        if (ivRoutePin != null) {
            missingId = R.id.tvRouteTime
            val tvRouteTime = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvRouteTime)
            if (tvRouteTime != null) {
                val binding = ItemGroupBinding(view as RelativeLayout, ivRoutePin, tvRouteTime, 1)
                return RouteInfoViewHolder(binding, onItemClick)
            }
        }
        // missingId names the first lookup that failed: ivRoutePin if the pin is absent, otherwise
        // tvRouteTime.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
