/*
 * Supplies the view model for a fragment's lazy property. Invoking it picks the view model class
 * by index and resolves it through FragmentViewModelHelper against the fragment's activity, so it
 * must run only while the fragment is attached.
 */
package app.ui.dialogs

import di.FragmentViewModelHelper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.carrier.map.CarrierMapViewModel
import app.ui.login.LoginViewModel

class FragmentViewModelLazy(val fragment: Fragment, val index: Int) :
    () -> ViewModel {

    // Indices 0..7 resolve the carrier map view model, all others the login view model
    fun createViewModel(): ViewModel = when (index) {

        in 0..7 -> FragmentViewModelHelper.lazyViewModel(fragment.requireActivity(), CarrierMapViewModel::class).value

        else -> FragmentViewModelHelper.lazyViewModel(fragment.requireActivity(), LoginViewModel::class).value
    }

    override fun invoke(): ViewModel = createViewModel()
}
