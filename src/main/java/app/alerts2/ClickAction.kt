/*
 * Wraps a click callback so that each click first sets the shared busy flag to true and then
 * launches a coroutine to do the work. A kind of 0 uses DelayedFlagReset, which waits one second,
 * runs the action and clears the flag. Any other kind hands the action and flag to
 * DelayedFlagReset2's reset.
 */
package app.alerts2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClickAction(
    private val scope: CoroutineScope,
    private val flag: MutableState<Boolean>,
    private val action: () -> Unit,
    private val kind: Int
) : Function0<Unit> {
    override operator fun invoke() {
        // The flag is set synchronously, before either coroutine starts.
        flag.value = true
        if (kind != 0) {
            scope.launch {
                DelayedFlagReset2(
                    action,
                    flag
                ).reset()
            }
        } else {
            scope.launch {
                DelayedFlagReset(
                    action,
                    flag
                )()
            }
        }
    }
}
