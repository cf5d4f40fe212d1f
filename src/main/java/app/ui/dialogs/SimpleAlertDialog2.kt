/*
 * Shows a non-cancelable alert whose title, description, image and two buttons are set from the
 * fragment arguments. onCreate applies the dialog theme. onCreateView inflates the layout and
 * builds the binding from five required child views. onViewCreated reads the arguments into the
 * private fields and then applies them to those views. The binding exists only between
 * onCreateView and onDestroyView, so every binding!! in onViewCreated depends on that call order.
 * When the auto-hide flag is set, both buttons are hidden and a timer dismisses the dialog.
 */
package app.ui.dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import util.ViewUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.obnenor.mobile.databinding.DialogSimpleAlertRebrandedBinding as PinDialogBinding

class SimpleAlertDialog2(

    ) : AppCompatDialogFragment() {


    /**
     * Null here means the value was not given. onViewCreated turns zero-valued resource arguments
     * into null, and a null value hides the matching view.
     */
    private var titleRes: Int?=null
    private var leftButtonTextRes: Int?=null
    /**
     * Falls back to R.string.okay both when there are no arguments and when the argument is 0, so
     * the right button always gets a label resource.
     */
    private var rightButtonTextRes: Int = R.string.okay
    private var descriptionRes: Int?=null
    /**
     * Used only when titleRes is null. Blank strings are stored as null so that they hide the
     * title instead of showing empty text.
     */
    private var titleText: String? =null
    private var descriptionText: CharSequence? =null
    private var imageRes: Int?=null
    private var autoHide: Boolean?=null
    private var binding: PinDialogBinding? = null

    var onLeftClickAction: (() -> Unit)? = null
    var onRightClickAction: (() -> Unit)? = null
    var onDismissAction: (() -> Unit)? = null

    init {
        // The dialog does not exist yet at construction time, so the result is unused
        dialog?.isShowing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog and its view are created, so the theme applies to them.
        setStyle(STYLE_NORMAL, R.style.SimpleDialogTheme)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent, which is why the InflateParams lint warning is suppressed
        // above.
        val view = inflater.inflate(R.layout.dialog_simple_alert_rebranded, null, false)
        // missingId always holds the id about to be looked up. The lookups run left button, right
        // button, image, description, title, so the exception names the first of the five that is
        // absent.
        var missingId = R.id.btnLeft
        val btnLeft = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnLeft)
        if (btnLeft != null) {
            missingId = R.id.btnRight
            val btnRight = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnRight)
            if (btnRight != null) {
                missingId = R.id.ivDialogImage
                val ivDialogImage = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivDialogImage)
                if (ivDialogImage != null) {
                    missingId = R.id.tvDialogDescription
                    val tvDialogDescription =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDialogDescription)
                    if (tvDialogDescription != null) {
                        missingId = R.id.tvDialogTitle
                        val tvDialogTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDialogTitle)
                        if (tvDialogTitle != null) {
                            // 2 selects this layout's variant of the shared binding class
                            binding = PinDialogBinding(
                                view as ConstraintLayout,
                                btnLeft,
                                btnRight,
                                ivDialogImage,
                                tvDialogDescription,
                                tvDialogTitle,
                                2
                            )
                            // Back presses and outside touches do not close the dialog, so it
                            // stays open until it is dismissed from code, for example by the
                            // auto-hide timer.
                            isCancelable = false
                            return binding!!.root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the stored id into a
        // readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Dropping the binding keeps the destroyed view hierarchy from being held by the fragment.
        // Any binding!! after this point throws.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt returns 0 and getBoolean returns false for absent keys, so 0 is treated as
        // not set below. The fields are re-read on each view creation, and with no arguments at
        // all they keep their initial values.
        arguments?.let {
            titleRes = it.getInt("DialogTitle")
            titleText = it.getString("DialogTitleString")
            descriptionRes = it.getInt("DialogDescription")
            descriptionText = it.getCharSequence("DialogDescriptionString")
            imageRes = it.getInt("DIALOG_IMAGE_RESOURCE")
            leftButtonTextRes = it.getInt("DialogLeftBtnTitle")
            rightButtonTextRes = it.getInt("DialogRightBtnTitle")
            autoHide = it.getBoolean("DialogAutoHide")
            if (titleRes == 0) titleRes = null
            if (leftButtonTextRes == 0) leftButtonTextRes = null
            if (rightButtonTextRes == 0) rightButtonTextRes = R.string.okay
            if (descriptionRes == 0) descriptionRes = null
            if (imageRes == 0) imageRes = null
            if (titleText.isNullOrBlank()) titleText = null
        }

        // setText returns Unit, so the if-branch is non-null whenever titleRes is set, and the
        // elvis fallback is skipped. titleText, or an empty string, is used only when titleRes is
        // null. For example, titleRes null and titleText "Hi" shows "Hi".
        binding!!.tvDialogTitle.run {
            (if (titleRes != null) {setText(titleRes!!)} else null)
                ?: setText(titleText ?: "")

            visibility = if (titleRes == null && titleText == null) GONE else View.VISIBLE
        }

        binding!!.tvDialogDescription.run {
            // Unlike the title, a blank descriptionText is not cleared, so an empty description
            // string still leaves this view visible.
            visibility = if (descriptionRes == null && descriptionText == null) GONE else View.VISIBLE
            ((if (descriptionRes != null) {setText(descriptionRes!!)} else null)
                ?: setText(descriptionText ?: ""))

            // Fixes the line height to the text_size_20 dimension, whatever text is shown.
            setLineHeight(resources.getDimensionPixelSize(R.dimen.text_size_20))
        }
        // The image is set only when a resource was given. Otherwise the next line hides the view.
        if (imageRes != null) (binding!!.ivDialogImage as AppCompatImageView).setImageResource(imageRes!!)
        ViewUtils.setVisible(binding!!.ivDialogImage as AppCompatImageView, imageRes!=null)

        (binding!!.btnLeft as AppCompatButton).run {
            // Hidden when no label resource was passed, but the click listener is attached either
            // way.
            visibility = if (leftButtonTextRes != null) {VISIBLE} else {GONE}
            if (leftButtonTextRes != null) {
                setText(leftButtonTextRes!!)
            }
            // The listener gets this dialog and 0 for the left button. The right button below
            // passes 1.
            ViewUtils.setOnClick(this, ConfirmDialogButtonListener(this@SimpleAlertDialog2, 0))
        }

        (binding!!.btnRight as AppCompatButton).run {
            // Always shown, with a label that is never null, unless the auto-hide block below
            // hides it.
            visibility = VISIBLE
            setText(rightButtonTextRes)
            ViewUtils.setOnClick(this, ConfirmDialogButtonListener(this@SimpleAlertDialog2, 1))
        }
        // Both buttons are hidden and the dialog is not cancelable, so the 5300 ms timer is the
        // only way it closes. The timer ends with the view, and a recreated view starts it again.
        if (autoHide==true) {
            (binding!!.btnRight as AppCompatButton).visibility = GONE
            (binding!!.btnLeft as AppCompatButton).visibility = GONE
            viewLifecycleOwner.lifecycleScope.launch { delay(5300); dismissAllowingStateLoss() }
        }
    }
}
