/*
 * Mutable event carrying predator details and a selected flag, compared by value over both
 * properties. It starts with null data and false, and callers set both after construction.
 */
package app.events

import com.obnenor.mobile.data.network.response.PredatorDetailsResponse

class SelectedPredatorDetailsEvent() {
    var data: PredatorDetailsResponse? = null
    var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectedPredatorDetailsEvent) return false

        // Uses ==, so two events whose data are both null count as equal.
        if (data != other.data) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, so events with null data hash
        // consistently.
        var result = data.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectedPredatorDetailsEvent(data=$data, selected=$selected)"
    }
}
