/*
 * An Intent callback that ignores its argument; DEFAULT is one shared instance.
 */
package app.dialog

import android.content.Intent

class IntentNoOp : (Intent) -> Unit {
    override fun invoke(intent: Intent) { }

    companion object {
        val DEFAULT = IntentNoOp()
    }
}
