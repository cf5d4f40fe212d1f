package common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.locationhistory.ListFilter

object MathUtils {
    /** A LiveData of filter(first, second), recomputed whenever either source changes. */
    fun combine(first: LiveData<*>, second: LiveData<*>, filter: ListFilter): MediatorLiveData<Any?> =
        MediatorLiveData<Any?>().apply {
            addSource(first) { value = filter.filter(it, second.value) }
            addSource(second) { value = filter.filter(first.value, it) }
        }
}
