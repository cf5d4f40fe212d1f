/*
 * Passes each new value to the combiner along with the other source's current value and posts the
 * result; mode 0 puts the new value first, any other mode puts it second.
 */
package app.locationhistory

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

class CombineValuesLambda(
    private val combiner: ListFilter,
    private val source: MutableLiveData<*>,
    private val result: MediatorLiveData<*>,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> (result as MutableLiveData<Any?>).postValue(combiner.filter(value, source.value))
            else -> (result as MutableLiveData<Any?>).postValue(combiner.filter(source.value, value))
        }
    }
}
