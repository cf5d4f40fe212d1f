/*
 * Shows a non-cancelable PIN entry dialog and hands the typed PIN to a callback from the caller.
 * showPinDialog stores the callback and dialog type on the fragment before showing it, and
 * onViewCreated reads that type to choose the texts. onCreateView binds the views by hand into
 * binding, which lives until onDestroyView. PinDialogClickListener reads binding, onConfirm and
 * dialogType back from this fragment when a button is pressed.
 */
package app.ui.dialogs

import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.PinCodeEditText
import util.ViewUtils
import com.obnenor.mobile.databinding.PinDialogBinding

class PinChangeDialog : AppCompatDialogFragment() {

    var onConfirm: (String) -> Unit = UnitLambda.NO_OP_STRING_CONSUMER
    /**
     * ChangePin falls to the else branch in onViewCreated, so the layout's own texts stay, and
     * confirming does not close the dialog.
     */
    var dialogType = ConfirmAction.ChangePin
    /**
     * Non-null only between onCreateView and onDestroyView; readers dereference it with !!, so any
     * use outside that window throws.
     */
    var binding: PinDialogBinding? = null

    fun showPinDialog(
        activity: FragmentActivity,
        dialogType: ConfirmAction,
        onConfirm: (String) -> Unit
    ) {
        // Both fields are set before show() so they are in place when onViewCreated runs.
        this.onConfirm = onConfirm
        this.dialogType = dialogType
        show(activity.supportFragmentManager, "DialogChangePin")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.SimpleDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back presses and outside touches cannot close it; only the listener's dismiss calls do.
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, and the root is later cast to RelativeLayout, which throws
        // ClassCastException if the layout root is any other type.
        val view = inflater.inflate(R.layout.dialog_change_pin, null, false)
        // id of the view being looked up, reported if it is missing
        var id = R.id.btnLeft
        val btnLeft = ViewBindings.findChildViewById<AppCompatButton>(view, id)
        if (btnLeft != null) {
            id = R.id.btnRight
            val btnRight = ViewBindings.findChildViewById<AppCompatButton>(view, id)
            if (btnRight != null) {
                id = R.id.pinHeader
                val pinHeader = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                if (pinHeader != null) {
                    id = R.id.pinSubHeader
                    val pinSubHeader = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                    if (pinSubHeader != null) {
                        id = R.id.pinViewNew
                        val pinViewNew = ViewBindings.findChildViewById<PinCodeEditText>(view, id)
                        if (pinViewNew != null) {
                            val root = view as RelativeLayout
                            binding = PinDialogBinding(root, btnLeft, btnRight, pinHeader, pinSubHeader, pinViewNew)
                            return root
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; id holds the first missing view, e.g. with btnLeft and
        // btnRight found but pinHeader missing, the message names pinHeader.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both check types share the header and button texts and differ only in the subheader.
        when (dialogType) {
            ConfirmAction.ConfirmCheckOut -> {
                binding!!.pinHeader.setText(R.string.dialog_check_in_pin_header)
                binding!!.pinSubHeader.setText(R.string.dialog_check_in_out_subheader)
                (binding!!.btnLeft as AppCompatButton).setText(R.string.cancel)
                (binding!!.btnRight as AppCompatButton).setText(R.string.done)
            }
            ConfirmAction.ConfirmCheckInExtendTime -> {
                binding!!.pinHeader.setText(R.string.dialog_check_in_pin_header)
                binding!!.pinSubHeader.setText(R.string.dialog_check_in_extend_subheader)
                (binding!!.btnLeft as AppCompatButton).setText(R.string.cancel)
                (binding!!.btnRight as AppCompatButton).setText(R.string.done)
            }
            else -> {}
        }

        // Codes 0 and 1 select the cancel and confirm branches of PinDialogClickListener.
        ViewUtils.setDebouncedClick(binding!!.btnLeft as AppCompatButton, PinDialogClickListener(this, 0))
        ViewUtils.setDebouncedClick(binding!!.btnRight as AppCompatButton, PinDialogClickListener(this, 1))
    }
}
