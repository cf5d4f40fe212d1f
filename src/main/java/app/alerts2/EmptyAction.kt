/*
 * A no-op callback, here the dialog's left-button action.
 */
package app.alerts2

object EmptyAction : () -> Unit {
    override operator fun invoke() {
        // do nothing
    }
}
