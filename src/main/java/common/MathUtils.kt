/*
 * Merges two LiveData sources into one MediatorLiveData whose value is recomputed through a
 * ListFilter.
 */
package common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.locationhistory.CombineValuesLambda
import app.locationhistory.ListFilter
import ui.FunctionObserver

object MathUtils {
    /** A LiveData of filter(first, second), posted again whenever either source changes. */
    @Suppress("UNCHECKED_CAST")
    fun combine(first: MutableLiveData<*>, second: MutableLiveData<*>, filter: ListFilter): MediatorLiveData<Any?> =
        MediatorLiveData<Any?>().apply {
            // Each source's observer is handed the opposite source and the mediator itself, so a
            // change on one side can be combined with the other's current value.
            addSource(first as LiveData<Any?>, FunctionObserver(CombineValuesLambda(filter, second, this, 0), 0))
            // The mediator observes its sources only while it is active, so nothing is computed
            // until the result has an active observer.
            addSource(second as LiveData<Any?>, FunctionObserver(CombineValuesLambda(filter, first, this, 1), 1))
        }
}
