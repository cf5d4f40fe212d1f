package app.ui.dialogs

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Attached by BottomSheetShowListener after the sheet has been expanded. Slide offsets are ignored
 * and only state changes act.
 */
class BottomSheetStateCallback(val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Keeps the sheet expanded instead of letting the user drag it
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
