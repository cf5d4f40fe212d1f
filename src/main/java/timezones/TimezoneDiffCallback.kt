/*
 * Compares two timezone lists for DiffUtil. Two rows count as the same item only when they hold
 * the same instance, and as unchanged only when the entries are equal.
 */
package timezones

import androidx.recyclerview.widget.DiffUtil
import com.obnenor.mobile.data.local.model.UserTimezone

class TimezoneDiffCallback(private val oldList: ArrayList<UserTimezone>, private val newList: ArrayList<UserTimezone>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // An equal entry held by a separate instance fails this check, so DiffUtil treats it as a
        // removal plus an insertion.
        return oldList[oldItemPosition] === newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
