package app.reporting

import android.content.Intent

/**
 * Applied to the schedule editor intent before it starts. The intent is left unchanged.
 */
object IntentConfigurator : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        // The launch intent needs no extras.
    }
}
