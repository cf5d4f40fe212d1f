/*
 * Wraps an inflated text field and a trailing icon button into one login input that behaves
 * according to inputType: plain text, password, number or e-mail. The constructor reads the styled
 * attributes, sets the field's input and IME types, and wires the focus, text-watcher, done-action
 * and button handlers. updateIcon keeps the button image matched to focus and, for passwords, to
 * passwordShown. The done action is forwarded to the HomeViewModel passed to
 * setTextChangeListener. The text and password visibility are saved to a Bundle and restored from
 * it.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.obnenor.mobile.R
import app.map.markers.FocusChangeHandler
import app.map.markers.HomeViewModel
import app.map.markers.InputType
import util.onClick
import ui.AddressTextWatcher
import util.setOnDoneAction

class LoginEditText @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null
) : FrameLayout(context, attrs, DEFAULT_FLAGS) {

    companion object {
        private const val DEFAULT_FLAGS = 0
    }

    @DrawableRes
    private val clearIconDefault = R.drawable.vec_clear_text_default
    @DrawableRes
    private val clearIconSelected = R.drawable.vec_clear_text_selected
    @DrawableRes
    private val showPasswordDefault = R.drawable.vec_show_password_default
    @DrawableRes
    private val showPasswordSelected = R.drawable.vec_show_password_selected
    @DrawableRes
    private val hidePasswordDefault = R.drawable.vec_hide_password_default
    @DrawableRes
    private val hidePasswordSelected = R.drawable.vec_hide_password_selected

    /**
     * When true, the password is shown as plain characters. updateIcon reapplies it, and it is
     * saved and restored with the instance state.
     */
    var passwordShown = false
    private var textChangeListener: HomeViewModel? = null

    var inputType = InputType.Text

    val editText: AppCompatEditText
    internal val clearButton: AppCompatImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_login_edittext, this, true)

        editText = ViewCompat.requireViewById<AppCompatEditText>(this, R.id.etField)
        clearButton = ViewCompat.requireViewById<AppCompatImageView>(this, R.id.btnClearField)

        // Both children get fresh ids, so several instances in one hierarchy don't share the ids
        // that come from the layout.
        editText.id = View.generateViewId()
        clearButton.id = View.generateViewId()

        // set attributes
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.loginEditText)
        // In the loginEditText styleable, index 0 holds the hint, 1 the IME action and 2 the
        // input-type ordinal.
        val hint = typedArray.getString(0).orEmpty()

        var initInputType: Int = EditorInfo.TYPE_CLASS_TEXT

        inputType = InputType.Text
        val ordinal = typedArray.getInt(2, -1)
        // The attribute is an ordinal into InputType, so its order must match the enum. The
        // default of -1 means unset and keeps Text.
        if (ordinal >= 0) inputType = InputType.values()[ordinal]

        when(inputType) {
            InputType.Text -> initInputType = EditorInfo.TYPE_CLASS_TEXT
            InputType.Password -> initInputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
            InputType.Number -> initInputType = EditorInfo.TYPE_CLASS_NUMBER
            InputType.Email -> initInputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        val ime = typedArray.getInt(1, EditorInfo.IME_ACTION_DONE)

        editText.inputType = initInputType
        if (inputType == InputType.Password) {
            editText.transformationMethod = if (passwordShown) {
                null
            } else PasswordTransformationMethod()
        }
        editText.imeOptions = ime

        // A non-blank hint is written into the field as its starting text, not set as a hint.
        if (!hint.isBlank()) editText.setText(hint)

        // close typed array
        typedArray.recycle()

        // The button is visible only for passwords, where it toggles whether the characters are
        // shown.
        if (inputType == InputType.Password) {
            clearButton.visibility = View.VISIBLE
        } else {
            clearButton.visibility = View.GONE
        }

        editText.setOnFocusChangeListener(FocusChangeHandler(this, 0))
        editText.addTextChangedListener(AddressTextWatcher(this, 6))

        editText.setOnDoneAction { textChangeListener?.onInputComplete() }

        // For passwords, a tap flips visibility: a null transformation shows the characters and
        // PasswordTransformationMethod masks them. For other types, the text is cleared and focus
        // goes back to the field.
        clearButton.onClick {
            if (inputType == InputType.Password) {
                passwordShown = !passwordShown
                editText.transformationMethod = if (passwordShown) {
                    null
                } else PasswordTransformationMethod()
            } else {
                editText.text?.clear()
                editText.requestFocus()
            }
            updateIcon()
        }

        updateIcon()
    }

    /**
     * Four password icons cover the combinations of focus and shown state, while other types
     * switch only between the default and selected clear icons. The method also reapplies the
     * transformation so it matches passwordShown.
     */
    fun updateIcon() {
        if (inputType == InputType.Password) {
            editText.transformationMethod = if (passwordShown) {
                null
            } else PasswordTransformationMethod()
            clearButton.setImageResource(
                    when (editText.hasFocus()) {
                        true -> if (passwordShown) hidePasswordSelected else showPasswordSelected
                        false -> if (passwordShown) hidePasswordDefault else showPasswordDefault
                    }
            )
        } else {
            clearButton.setImageResource(
                    when (editText.hasFocus()) {
                        true -> clearIconSelected
                        false -> clearIconDefault
                    }
            )
        }
    }

    fun getText(): String {
        return editText.text?.toString().orEmpty()
    }

    fun setText(mes: String) {
        editText.setText(mes)
    }

    fun setTextChangeListener(listener: HomeViewModel) {
        textChangeListener = listener
    }

    /**
     * Only a Bundle built by onSaveInstanceState is unpacked here; any other state goes to the
     * superclass unchanged. A blank saved text leaves the field's current text as it is.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            passwordShown = state.getBoolean("IsPasswordShown")
            val superState = state.getParcelable<Parcelable>("SuperState")
            if (superState != null) {
                super.onRestoreInstanceState(superState)
            }
            val savedText = state.getString("SavedText", "")
            if (!savedText.isBlank()) {
                editText.setText(savedText)
            }
            updateIcon()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("SuperState", super.onSaveInstanceState())
        bundle.putBoolean("IsPasswordShown", passwordShown)
        bundle.putString("SavedText", getText())
        return bundle
    }
}
