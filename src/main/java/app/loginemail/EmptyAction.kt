/*
 * Supplies two shared actions, both doing nothing, for places where a callback is required.
 */
package app.loginemail

// Both variants do nothing
class EmptyAction(val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
        0 -> Unit
        else -> Unit
        }
    }

    companion object {
        @JvmField
        val NO_OP = EmptyAction(0)

        @JvmField
        val NO_OP_ALT = EmptyAction(1)
    }
}
