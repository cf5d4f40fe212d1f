/*
 * Binds each carrier record to a CarrierViewHolder row. The row colour is picked from markerType
 * using the colours the holder already resolved, and is applied to the initials background and to
 * the name, group and device texts. timeZoneId should be set before binding, because each row's
 * time is formatted with it. A row click hands its record to onCarrierClick.
 */
package app.carrier.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.support.CommonUtils
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.databinding.ListItemCarrierBinding
import com.obnenor.mobile.utils.MarkerType
import kotlin.math.roundToInt

class CarrierListAdapter(onCarrierClick: (CarrierLatestLocationRecord) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val onCarrierClick: (CarrierLatestLocationRecord) -> Unit
    var carriers: ArrayList<CarrierLatestLocationRecord> =
        ArrayList<CarrierLatestLocationRecord>()
    /**
     * Starts empty and is read on every bind, so set it before the list is shown.
     */
    var timeZoneId: String = ""

    init {
        this.onCarrierClick = onCarrierClick
    }

    override fun getItemCount(): Int {
        return this.carriers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CarrierViewHolder
        val carrier = this.carriers.get(position)
        val timeZoneId = this.timeZoneId
        viewHolder.data = carrier
        // The when lists all three MarkerType cases, so a new marker type has to be given a colour
        // here.
        val carrierColor: Int = when (carrier.markerType) {
            MarkerType.Default -> viewHolder.defaultColor
            MarkerType.OldData -> viewHolder.oldDataColor
            MarkerType.SOS -> viewHolder.sosColor
        }

        val view = viewHolder.binding
        view.tvCarrierName.setText(carrier.carrierName)
        view.tvCarrierInitials.setBackgroundTintList(ColorStateList.valueOf(carrierColor))
        view.tvCarrierName.setTextColor(carrierColor)
        view.tvCarrierGroup.setTextColor(carrierColor)
        view.tvCarrierDevice.setTextColor(carrierColor)
        view.tvCarrierDevice.setText(carrier.getDeviceName())
        val carrierName = carrier.carrierName
        // Initials are computed only for a non-null name; otherwise the text is set to null.
        view.tvCarrierInitials.setText(
            if (carrierName != null) CommonUtils.getInitials(
                carrierName
            ) else null
        )
        view.tvCarrierGroup.setText(carrier.getGroupName())
        val builder = StringBuilder()
        val batteryLevel = carrier.batteryLevel
        // The level is rounded before display, so 87.6 is shown as "88%".
        view.tvBatteryPercent.setText(
            builder.append(if (batteryLevel != null) batteryLevel.roundToInt() else null)
                .append('%').toString()
        )
        view.tvCarrierDateAndTime.setText(carrier.getDisplayTime(timeZoneId))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        val binding = ListItemCarrierBinding.inflate(inflater, parent, false)
        return CarrierViewHolder(binding, this.onCarrierClick)
    }
}
