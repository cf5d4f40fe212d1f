/*
 * Holds the email login screen inside a ScrollView: email, password and device id fields, login
 * and forgot-password buttons, an endpoint radio group with production and QA choices, and terms
 * texts.
 */
package com.obnenor.mobile.databinding

import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.ui.views.LoginEditText

/** Binding for fragment_login_email; built by LoginEmailBindingInflater. */
class LoginFragmentBinding(
    private val rootView: ScrollView,
    val btnForgotPass: AppCompatTextView,
    val btnLogin: AppCompatButton,
    val etDeviceId: LoginEditText,
    val etEmail: LoginEditText,
    val etPassword: LoginEditText,
    val rbProduction: AppCompatRadioButton,
    val rbQA: AppCompatRadioButton,
    val rgEndpoint: RadioGroup,
    val tvDeviceId: AppCompatTextView,
    val tvTM: AppCompatTextView,
    val tvTerms: AppCompatTextView
) : ViewBinding {
    /**
     * The return type is inferred as ScrollView from rootView.
     */
    override fun getRoot() = rootView
}
