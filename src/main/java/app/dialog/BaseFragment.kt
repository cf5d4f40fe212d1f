/*
 * Provides a base fragment that owns a view binding for the lifetime of its view and a typed view
 * model, and gives subclasses dialog and loading helpers. The binding is created in onCreateView
 * and cleared in onDestroyView, and onContentReady runs from onViewCreated, so subclasses touch
 * views only between those points. Dialogs and the loading indicator are shown through the host
 * activity's fragment manager. showSimpleDialog and hideLoading require the host to be a
 * BaseActivity. Only one loading dialog is kept, found by the tag "LoadingDialog".
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import di.FragmentViewModelHelper.lazyViewModel
import app.support.CommonUtils
import app.ui.dialogs.LoadingDialog
import com.obnenor.mobile.R
import app.alerts3.NetworkError
import kotlin.reflect.KClass

abstract class BaseFragment<VM : BaseViewModel, B : ViewBinding>(
    vmType: KClass<VM>,
    private val bindingInflater: (LayoutInflater) -> B
) : Fragment() {
    /**
     * This value is non-null only between onCreateView and onDestroyView; code that can run
     * outside that window must read it with ?. instead of assuming a view.
     */
    var binding: B? = null
    val _binding: B? get() = binding
    val viewModel: VM by lazyViewModel(vmType)
    protected open fun getLoadingStyle(): BackBehavior = BackBehavior.Hide
    abstract val screenName: String

    open fun onInit() {
    }

    /**
     * Runs from onViewCreated, when binding is already set; reconstructing is true when
     * savedInstanceState is non-null.
     */
    abstract fun onContentReady(reconstructing: Boolean)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = bindingInflater.invoke(inflater)
        binding?.root?.apply {
            // A clickable, focusable root consumes touches on its empty areas, so they do not
            // reach views drawn beneath this fragment.
            isClickable = true
            isFocusable = true
        }

        return binding?.root
    }

    override fun onDestroy() {
        addLog("onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        addLog("onDestroyView")
        // The fragment can outlive its view, so the binding is dropped here to release the old
        // view hierarchy; a later onCreateView inflates a fresh one.
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Call the overridden fragment's fun when ready
        super.onViewCreated(view, savedInstanceState)

        onContentReady(savedInstanceState != null)
   }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    fun showNetworkError(networkError: NetworkError?) {
        networkError ?: return
        showSimpleDialog(
            titleText = R.string.dialog_error_header,
            descriptionRes = networkError.errorInfo.messageRes,
            closeButtonText = R.string.close,
            onRightClick = null,
            onLeftClick = null
        )
    }

    /**
     * Shows a dialog on top of the UI with the given texts, image and button callbacks.
     */
    @Suppress("SameParameterValue")
    fun showSimpleDialog(
        @StringRes titleText: Int? = null,
        descriptionText: String? = null,
        @StringRes descriptionRes: Int? = null,
        footerText: String? = null,
        closeButtonText: Int? = null,
        leftButtonText: Int? = null,
        imageRes: Int? = null,
        onRightClick: (() -> Unit)? = null,
        onLeftClick: (() -> Unit)? = null,
        forceConnectionMonitor: Boolean = false,
        onDismiss: (() -> Unit)? = null
    ) {
        // Every text, image and connection-monitor option is passed through, and the three
        // callbacks are attached to the dialog after it is built.
        val dialog = CommonUtils.createDialogFragment(
            titleText = titleText,
            descriptionText = descriptionText,
            descriptionRes = descriptionRes,
            footerText = footerText,
            closeButtonText = closeButtonText,
            leftButtonText = leftButtonText,
            imageRes = imageRes,
            forceConnectionMonitor = forceConnectionMonitor
        )

        dialog.onRightClick = onRightClick
        dialog.onLeftClick = onLeftClick
        dialog.onDismiss = onDismiss

        // requireActivity throws if the fragment is detached, and the cast fails unless the host
        // is a BaseActivity.
        dialog.show(
            (requireActivity() as BaseActivity<*, *>).supportFragmentManager,
            "SimpleAlertDialog"
        )
    }

    /**
     * Shows a plain-string message with an optional header; the button defaults to the close text.
     */
    fun showMessageDialog(@StringRes headerRes: Int? = null, message: String? = null, @StringRes buttonRes: Int = R.string.close) =
        showSimpleDialog(titleText = headerRes, descriptionText = message, closeButtonText = buttonRes)

    fun addLog(mes: String) {
        viewModel.logger.let {
            // Each log line gets the prefix "===debug=== addLog BF: " followed by the message.
            it.log(StringBuilder("===debug=== addLog BF: $mes"))
        }
    }

    /**
     * Defaults to an empty array for subclasses that supply no ids.
     */
    open fun getExtraIds(): Array<Int> {
        return arrayOf()
    }

    fun showLoading(show: Boolean) {
        if (show) showLoadingIndicator()
        else hideLoading()
    }

    private fun showLoadingIndicator() {
            val fm = requireActivity().supportFragmentManager
            // If a dialog is already registered under "LoadingDialog", a second show request does
            // nothing, so repeated calls keep a single indicator.
            if (fm.findFragmentByTag("LoadingDialog") != null) return
            val dialogFragment = LoadingDialog()
            dialogFragment.show(
                fm,
                "LoadingDialog"
            )
    }

    fun hideLoading() {
        // A fragment that is not added has no activity, and requireActivity below would throw, so
        // hiding is skipped.
        if (isAdded == false)
            return
            val fm = (requireActivity() as BaseActivity<*, *>).supportFragmentManager
            val prev = fm.findFragmentByTag("LoadingDialog")
            if (prev != null) {
                val ft: FragmentTransaction = fm.beginTransaction()
                ft.remove(prev)
                // Unlike commit, commitAllowingStateLoss does not throw after the activity has
                // saved its state, so the indicator can be removed even then.
                ft.commitAllowingStateLoss()
            }
    }

}
