/*
 * An error handler that drops every Throwable without logging it.
 */
package app.alerts2

object IgnoreError : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) {
        // Ignore
    }
}
