/*
 * When a BottomSheetDialog is shown, forces its sheet to the expanded state and attaches a
 * BottomSheetStateCallback to it. A dialog of any other type makes the cast fail.
 */
package app.ui.dialogs

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetShowListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        val sheet: FrameLayout? =
            dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
        // Nothing happens if the design_bottom_sheet view is not found.
        if (sheet != null) {
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            val callback = BottomSheetStateCallback(behavior)
            behavior.addBottomSheetCallback(callback)
        }
    }
}
