/*
 * Holds one carrier row. A click anywhere on the row sends the bound record to onAction. data is
 * lateinit and must be set by the adapter's bind before any click, or the access throws. The three
 * marker colours are resolved from resources once per holder, when it is built, so the adapter's
 * bind reuses them instead of looking them up each time.
 */
package app.carrier.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.databinding.ListItemCarrierBinding

class CarrierViewHolder(
    val binding: ListItemCarrierBinding,
    private val onAction: (CarrierLatestLocationRecord) -> Unit
) : RecyclerView.ViewHolder(binding.getRoot()), View.OnClickListener {
    lateinit var data: CarrierLatestLocationRecord

    init {
        binding.getRoot().setOnClickListener(this)
    }

    val oldDataColor: Int = ContextCompat.getColor(
        this.itemView.getContext(),
        R.color.carrier_text_color_old_data
    )
    val defaultColor: Int = ContextCompat.getColor(
        this.itemView.getContext(),
        R.color.carrier_text_color_default
    )
    val sosColor: Int = ContextCompat.getColor(
        this.itemView.getContext(),
        R.color.carrier_text_color_sos
    )

    override fun onClick(
        v: View
    ) {
        this.onAction.invoke(this.data)
    }
}
