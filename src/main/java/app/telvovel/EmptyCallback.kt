/*
 * Singleton do-nothing callback; FallDetector assigns it to clear an alert's completion action.
 */
package app.telvovel

object EmptyCallback : () -> Unit {

    override fun invoke() {
        // no -op
    }
}
