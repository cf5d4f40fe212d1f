/*
 * Shows a list of Address results. updateResults diffs the new list against the held copy, swaps
 * the copy's contents and dispatches the changes. Binding puts each featureName into its row and
 * hides the divider on the last row. Clicks reach onItemClick through AddressViewHolder.
 */
package app.places.ui

import android.location.Address
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.obnenor.mobile.R

import com.obnenor.mobile.databinding.PlaceResultItemBinding

class PlaceResultsAdapter(private val onItemClick: (Address) -> Unit) : RecyclerView.Adapter<AddressViewHolder>() {
    private val addresses = ArrayList<Address>()

    fun updateResults(found: List<Address>) {
        // The callback holds this same list object, so the diff must be calculated before the list
        // is cleared below.
        val diffCallback = AddressDiffCallback(addresses, found)

        DiffUtil.calculateDiff(diffCallback).run {
            addresses.clear()
            addresses.addAll(found)
            // Dispatching after the swap lets getItemCount and binding see the new contents when
            // the notifications arrive.
            dispatchUpdatesTo(this@PlaceResultsAdapter)
        }
    }

    override fun getItemCount(): Int = addresses.size

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val address = addresses[position]
        // With three items, only position 2 is last and hides its divider.
        val isLastItem = position == addresses.size - 1

        holder.run {
            this.address = address

            binding.run {
                (tvPlaceAddress as AppCompatTextView).text = address.featureName
                divider.visibility = if (isLastItem) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_places_result, parent, false)
        // Id of the view reported when a required child is missing
        var missingId = R.id.divider
        // Each lookup runs only if the previous child was found, and missingId is advanced first,
        // so the exception names the first absent child.
        val divider = ViewBindings.findChildViewById<View>(view, R.id.divider)
        if (divider != null) {
            missingId = R.id.ivLocation
            val ivLocation = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivLocation)
            if (ivLocation != null) {
                missingId = R.id.tvPlaceAddress
                val tvPlaceAddress = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvPlaceAddress)
                if (tvPlaceAddress != null) {
                    val binding = PlaceResultItemBinding(view as RelativeLayout, divider, ivLocation, tvPlaceAddress, 1)
                    return AddressViewHolder(binding, onItemClick)
                }
            }
        }
        // Reached only when one of the three children is missing from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
