package permissions

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

// Exposes the measurer to layout tooling; every mode does the same.
class DesignInfoSetter(val measurer: Measurer, val mode: Int) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // This overwrites the receiver's provider on each call; mode is never read.
        receiver.designInfoProvider = measurer
    }
}
