/*
 * Waits one second, runs onFinished, then clears the shared flag, so the callback still sees it
 * set.
 */
package app.alerts2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedFlagReset2(
    private val onFinished: () -> Unit,
    private val visibleState: MutableState<Boolean>
) {
    suspend fun reset() {
        delay(1000L)
        onFinished()
        visibleState.value = false
    }
}
