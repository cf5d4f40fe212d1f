/*
 * A single shared intent handler that ignores every Intent passed to it.
 */
package ui

import android.content.Intent

object NoOpIntentHandler : (Intent) -> Unit {

    override fun invoke(intent: Intent) = Unit
}
