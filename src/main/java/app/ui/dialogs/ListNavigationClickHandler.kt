/*
 * Handles one click on a PredatorDetailsDialog: it either closes the dialog or steps to the
 * neighbouring predator in the view model's list. The fragment and one action code are fixed at
 * construction. Every branch works on fragment.viewModel: predators is the list, selectedPredator
 * is the current item, and loadPredatorDetails receives the item to show next.
 */
package app.ui.dialogs

import android.view.View

class ListNavigationClickHandler(
    private val fragment: PredatorDetailsDialog,
    private val action: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (action) {
            // Dismisses the dialog, clears the selected flag on the current LiveData value and
            // reposts it. Dropping the list and the selection makes later NEXT and PREV clicks do
            // nothing.
            ListNavigationClickHandler.CLOSE -> {
                fragment.dismiss()
                fragment.viewModel.let {
                    // If the value is null it stays null, and null is posted.
                    it.predatorsLiveData.value.apply {
                        this?.selected = false
                    }.also { data ->
                        it.predatorsLiveData.postValue(data)
                    }
                    it.selectedPredator = null
                    it.predators = null
                }
            }
            ListNavigationClickHandler.NEXT -> {
                fragment.viewModel.let {
                    val data = it.predators
                    if (data != null) {
                        val selected = it.selectedPredator
                        if (selected != null) {
                            // indexOf gives -1 when the selection is not in the list. That passes
                            // the size check, so the first item is loaded.
                            val index = data.indexOf(selected)
                            // No wrap-around: with 3 items, index 2 is not below 2, so nothing
                            // happens.
                            if (index < data.size - 1) {
                                it.loadPredatorDetails(data.get(index + 1))
                            }
                        }
                    }
                }
            }
            else -> {
                fragment.viewModel.let {
                    val data = it.predators
                    if (data != null) {
                        val selected = it.selectedPredator
                        if (selected != null) {
                            val index = data.indexOf(selected)
                            // An index of 0, or -1 when the selection is not found, does nothing.
                            if (index > 0) {
                                it.loadPredatorDetails(data.get(index - 1))
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val CLOSE = 0
        const val NEXT = 1
        const val PREV = 2
    }
}
