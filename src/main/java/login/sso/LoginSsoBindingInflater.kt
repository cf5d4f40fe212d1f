/*
 * Function object that inflates the SSO login screen's view binding, handed to the base fragment
 * as its binding factory.
 */
package login.sso

import android.view.LayoutInflater
import com.obnenor.mobile.databinding.FragmentLoginSsoBinding

object LoginSsoBindingInflater :
    (LayoutInflater) -> FragmentLoginSsoBinding {
    override fun invoke(layoutInflater: LayoutInflater): FragmentLoginSsoBinding =
        FragmentLoginSsoBinding.inflate(layoutInflater)
}
