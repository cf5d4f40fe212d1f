/*
 * Forwards a change to the wrapped observer only when it atomically flips the gate's hasValue flag
 * from true to false.
 */
package app.auth

import androidx.lifecycle.Observer

internal class OneShotObserver(private val gate: FlaggedLiveData<*>, private val actual: Observer<Any?>) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val value = t
        if (gate.hasValue.compareAndSet(true, false)) actual.onChanged(value)
    }
}
