/*
 * A shared no-argument callback that does nothing; it is the default for CountdownTimer.onTimeUp.
 */
package app.alerts

object EmptyAction : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
