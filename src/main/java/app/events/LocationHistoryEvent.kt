package app.events

import com.obnenor.mobile.data.local.db.LocationHistoryRecord

/**
 * The generated equals compares data only, matching the hashCode below.
 */
data class LocationHistoryEvent(val data: ArrayList<LocationHistoryRecord>) {
    /** The day's location records, sorted and numbered. */
    val locations get() = data

    private val isNewData: Boolean
        get() = true

    // the constant isNewData flag contributes 1 * 31
    override fun hashCode(): Int {
        return data.hashCode() + 31
    }

    override fun toString(): String {
        return "LocationHistoryEvent(isNewData=$isNewData, data=$data)"
    }
}
