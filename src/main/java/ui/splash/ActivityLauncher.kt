/*
 * Intent hooks named for the two screens the splash can open.
 */
package ui.splash

import android.content.Intent

enum class ActivityLauncher(
    val block: (Intent) -> Unit
) : Function1<Intent, Unit> {
    TO_HOME({ }),
    TO_LOGIN({ });

    override fun invoke(intent: Intent) {
        block(intent)
    }
}
