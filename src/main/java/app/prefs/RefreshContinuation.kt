/*
 * Ignores its result argument and calls updateState(null, null) on the owner.
 */
package app.prefs

internal class RefreshContinuation(
    private val owner: PrefsStore
): suspend (Any?) -> Unit {

    override suspend operator fun invoke(result: Any?) {
        owner.updateState(null, null)
    }
}
