/*
 * Inflates the SSO login layout without a parent and resolves nine required children by id,
 * passing them with the root in constructor order; the result holds nothing but these view
 * references.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.LoginEditText

/** Binding of fragment_login_sso: SSO button, remember-me box, endpoint choice and terms. */
class FragmentLoginSsoBinding(
    private val rootView: LinearLayout,
    val checkBox: AppCompatCheckBox,
    val etDeviceId: LoginEditText,
    val rbProduction: AppCompatRadioButton,
    val rbQA: AppCompatRadioButton,
    val rgEndpoint: RadioGroup,
    val ssoLogin: AppCompatButton,
    val tvDeviceId: AppCompatTextView,
    val tvTM: AppCompatTextView,
    val tvTerms: AppCompatTextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentLoginSsoBinding {
            // With a null parent and attach false, nothing is attached here, and the root's XML
            // layout parameters stay unset until a container adds it.
            val view = inflater.inflate(R.layout.fragment_login_sso, null, false)
            // Order matters here: each requiredChild call takes its view type from the matching
            // parameter, so swapping ids of different widget types fails with ClassCastException,
            // and a missing id fails with NullPointerException.
            return FragmentLoginSsoBinding(
                view as LinearLayout, view.requiredChild(R.id.checkBox), view.requiredChild(R.id.etDeviceId), view.requiredChild(R.id.rbProduction),
                view.requiredChild(R.id.rbQA), view.requiredChild(R.id.rgEndpoint), view.requiredChild(R.id.ssoLogin),
                view.requiredChild(R.id.tvDeviceId), view.requiredChild(R.id.tvTM), view.requiredChild(R.id.tvTerms)
            )
        }
    }
}
