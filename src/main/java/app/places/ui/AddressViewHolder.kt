/*
 * Holds one bound place row and passes a tap anywhere on the row to the callback, along with the
 * Address the adapter last assigned.
 */
package app.places.ui

import android.location.Address
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.obnenor.mobile.databinding.PlaceResultItemBinding

class AddressViewHolder(val binding: PlaceResultItemBinding, private val onAddressSelected: (Address) -> Unit) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    /**
     * onBindViewHolder assigns this before the row is shown, so a click never reads it
     * uninitialized.
     */
    lateinit var address: Address

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        onAddressSelected.invoke(address)
    }
}
