package app.alerts2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Runs the action after one second and then clears the busy flag.
internal class DelayedFlagReset(
    private val action: () -> Unit,
    private val flag: MutableState<Boolean>
) {

    suspend operator fun invoke() {
        // If the coroutine is cancelled during this delay, both the action and the reset are
        // skipped.
        delay(1000)
        action.invoke()
        flag.value = false
    }
}
