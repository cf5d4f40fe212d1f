/*
 * Handles the two login buttons. Kind 0 reads email, password and the production radio state from
 * the fragment's binding and posts them as LoginCredentials to the login view model's
 * sessionResult. Any other kind opens WebActivity with a forgot password URL built from app
 * settings.
 */
package app.loginemail

import android.content.Intent
import android.view.View
import app.events.LoginCredentials
import com.obnenor.mobile.ui.login.WebActivity
import com.obnenor.mobile.databinding.LoginFragmentBinding

// kind 0 submits the login form, any other kind opens the forgot password page
class LoginEmailClickListener(val fragment: LoginEmailFragment, val kind: Int) : (View) -> Unit {
    override fun invoke(p1: View) {
        when (kind) {
        0 -> {
                val value = fragment.loginViewModel.value
        // If the binding is already null, email and password are posted as null and the production
        // flag as false.
        val binding = fragment.binding as LoginFragmentBinding?
        val email = binding?.etEmail?.getText()
        val password = binding?.etPassword?.getText()
        val checked = binding?.rbProduction?.isChecked ?: false
        value.sessionResult.postValue(LoginCredentials(email, password, checked))
        return
        }
        else -> {
        val intent = Intent(fragment.requireContext(), WebActivity::class.java)
        val defaultFlag = LoginEmailFragment.DEFAULT_FLAG
        val repository = fragment.viewModel.appSettings
        // Removes the API suffix to get the site base, for example "host/api/mobile/" becomes
        // "host/", before the forgot password path is appended.
        val ordString = repository.endpoint.replace("api/mobile/", "")
        intent.putExtra("web_url", String.format("%s%s", ordString, repository.getSettings().appSettingsEndpoint.getForgotPassword()))
        fragment.startActivity(intent)
        return
        }
        }
    }
}
