/*
 * Compares the old and new address lists for DiffUtil. Two entries count as the same item when
 * their latitude and featureName both match. They count as unchanged only when Address equality
 * holds.
 */
package app.places.ui

import android.location.Address

import androidx.recyclerview.widget.DiffUtil

class AddressDiffCallback(private val old: ArrayList<Address>, private val new: List<Address>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = old[oldItemPosition].latitude == new[newItemPosition].latitude && old[oldItemPosition].featureName == new[newItemPosition].featureName

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = old[oldItemPosition] == new[newItemPosition]
}
