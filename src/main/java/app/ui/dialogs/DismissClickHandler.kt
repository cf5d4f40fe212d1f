/*
 * Click handler that posts false to the view model's dismissResult for mode 0 and true for any
 * other mode, then dismisses the dialog.
 */
package app.ui.dialogs

import android.view.View

class DismissClickHandler(
    private val fragment: CarrierDetailsDialogFragment,
    private val mode: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                fragment.viewModel.dismissResult.postValue(false)
                fragment.dismiss()
            }
            else -> {
                fragment.viewModel.dismissResult.postValue(true)
                fragment.dismiss()
            }
        }
    }
}
