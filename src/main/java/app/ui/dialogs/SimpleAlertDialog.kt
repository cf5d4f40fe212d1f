/*
 * A non-cancelable alert with an optional title, description, image and one or two buttons.
 * Content comes from the public fields or from the arguments bundle under the companion keys;
 * onViewCreated reads the bundle, turns zero or blank entries back into unset values and then
 * fills the views. Each button click goes through SimpleAlertButtonListener, which runs
 * onLeftClick or onRightClick, then dismisses the dialog and calls onDismiss. With autoHide, both
 * buttons are hidden and the dialog closes itself after a delay.
 */
package app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.DialogSimpleAlertBinding as ContactsBinding
import util.setSafeClickListener
import util.setVisibleIf
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SimpleAlertDialog : AppCompatDialogFragment() {

    /**
     * A string resource here takes precedence over titleText; the title is hidden only when both
     * are unset.
     */
    var titleRes: Int? = null
    var titleText: String? = null
    var leftButtonTextRes: Int? = null
    /**
     * The right button is always present, so it falls back to R.string.okay instead of null.
     */
    var rightButtonTextRes = R.string.okay
    var descriptionRes: Int? = null
    var descriptionText: String? = null
    var imageRes: Int? = null
    /**
     * Callbacks live only in these fields; unlike the texts they cannot be passed in arguments.
     */
    var onLeftClick: (() -> Unit)? = null
    var onRightClick: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var binding: ContactsBinding? = null
    /**
     * Only true enables auto-hide; null and false both keep the buttons.
     */
    var autoHide: Boolean? = null

    init {
        // Reads the dialog state once on construction
        dialog?.isShowing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.SimpleDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_simple_alert, null, false)

        // Fails the same way a generated view binding does when a view is missing
        fun missingView(id: Int): Nothing {
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        val btnLeft = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.btnLeft)
            ?: missingView(R.id.btnLeft)
        val btnRight = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.btnRight)
            ?: missingView(R.id.btnRight)
        val cardViewDialogImage = ViewBindings.findChildViewById<CardView>(rootView, R.id.cardViewDialogImage)
            ?: missingView(R.id.cardViewDialogImage)
        val ivDialogImage = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.ivDialogImage)
            ?: missingView(R.id.ivDialogImage)
        val tvDialogDescription = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvDialogDescription)
            ?: missingView(R.id.tvDialogDescription)
        val tvDialogTitle = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvDialogTitle)
            ?: missingView(R.id.tvDialogTitle)

        binding = ContactsBinding(
            rootView as ConstraintLayout, btnLeft, btnRight, cardViewDialogImage,
            ivDialogImage, tvDialogDescription, tvDialogTitle
        )
        // Back presses and outside touches then do not close the dialog, leaving the buttons or
        // auto-hide as the only ways out.
        setCancelable(false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When arguments exist they overwrite every content field, including ones set directly
        // before. Bundle.getInt returns 0 for a missing key and getBoolean false, so a missing
        // entry reads as unset; e.g. no LEFT_BUTTON_ID gives 0, which becomes null and hides the
        // left button.
        arguments?.let {
            titleRes = it.getInt(TITLE_ID)
            titleText = it.getString(TITLE_TEXT)
            descriptionRes = it.getInt(DESCRIPTION_ID)
            descriptionText = it.getString(DESCRIPTION_TEXT)
            imageRes = it.getInt(DIALOG_IMAGE)
            leftButtonTextRes = it.getInt(LEFT_BUTTON_ID)
            rightButtonTextRes = it.getInt(RIGHT_BUTTON_ID)
            autoHide = it.getBoolean(AUTO_HIDE)
            //Reset defaults
            if (titleRes == 0) {
                titleRes = null
            }
            if (leftButtonTextRes == 0) {
                leftButtonTextRes = null
            }
            if (rightButtonTextRes == 0) {
                rightButtonTextRes = R.string.okay
            }
            if (descriptionRes == 0) {
                descriptionRes = null
            }
            if (imageRes == 0) {
                imageRes = null
            }
            // Blank title text counts as no title, so a whitespace-only string does not show an
            // empty title row.
            if (titleText.isNullOrBlank()) {
                titleText = null
            }
        }
        // Resource ids beat plain strings for title and description, and each text view is visible
        // when either source is set; the !! reads follow a null check on the same field.
        binding!!.apply {
            tvDialogTitle.also {
                if (titleRes != null) {
                    it.setText(titleRes!!)
                } else {
                    it.text = titleText ?: ""
                }
            }.isVisible = (titleRes != null || titleText != null)

            tvDialogDescription.also {
                if (descriptionRes != null) {
                    it.setText(descriptionRes!!)
                } else {
                    it.text = descriptionText ?: ""
                }
            }.isVisible = (descriptionRes != null || descriptionText != null)

            // The image is loaded only when a resource is given, and the card around it follows
            // the same condition.
            if (imageRes != null) {
                ivDialogImage.setImageResource(imageRes!!)
            }
            setVisibleIf(cardViewDialogImage, imageRes != null)

            // The left button is hidden, not removed, when it has no text; its listener is
            // attached either way.
            btnLeft.also {
                if (leftButtonTextRes != null) {
                    it.setText(leftButtonTextRes!!)
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
                it.setSafeClickListener(SimpleAlertButtonListener(this@SimpleAlertDialog, 0))
            }
            // The right button is always shown and wired here; only auto-hide below hides it.
            btnRight.visibility = View.VISIBLE
            btnRight.setText(rightButtonTextRes)
            btnRight.setSafeClickListener(SimpleAlertButtonListener(this@SimpleAlertDialog, 1))

            // Auto-hide removes both buttons and closes the dialog after DISMISS_DURATION. This
            // path calls dismissAllowingStateLoss() directly, so onDismiss is not invoked. The
            // delay ends with the view, and a recreated view starts it again.
            autoHide?.let {
                if (it) {
                    btnRight.visibility = View.GONE
                    btnLeft.visibility = View.GONE
                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(DISMISS_DURATION)
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Keys for the arguments bundle read in onViewCreated: TITLE_ID, DESCRIPTION_ID,
     * LEFT_BUTTON_ID, RIGHT_BUTTON_ID and DIALOG_IMAGE hold resource ids as ints, TITLE_TEXT and
     * DESCRIPTION_TEXT strings, and AUTO_HIDE a boolean.
     */
    companion object {
        private const val DEFAULT_STYLE = DialogFragment.STYLE_NORMAL
        const val TITLE_ID = "DialogTitle"
        const val TITLE_TEXT = "DialogTitleString"
        const val LEFT_BUTTON_ID = "DialogLeftBtnTitle"
        const val RIGHT_BUTTON_ID = "DialogRightBtnTitle"
        const val DESCRIPTION_ID = "DialogDescription"
        const val DESCRIPTION_TEXT = "DialogDescriptionString"
        const val DIALOG_IMAGE = "DIALOG_IMAGE_RESOURCE"
        const val AUTO_HIDE = "DialogAutoHide"
        /**
         * Milliseconds for delay(), so auto-hide closes the dialog 5.3 seconds after the view is
         * set up.
         */
        private const val DISMISS_DURATION = 5300L
    }
}
