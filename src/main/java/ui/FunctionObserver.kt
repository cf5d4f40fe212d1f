/*
 * Adapts a Kotlin function to a LiveData Observer, passing each changed value to that function.
 */
package ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
    private val function: Function1<@ParameterName(name = "t") Any?, Unit>,
    private val op: Int
) : Observer<Any?>, FunctionAdapter {

    /**
     * Equality rests on the wrapped function alone, so two wrappers of the same function are
     * equal, and hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        return function.invoke(value)
    }
}
