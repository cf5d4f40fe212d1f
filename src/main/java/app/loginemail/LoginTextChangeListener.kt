package app.loginemail

import app.map.markers.HomeViewModel

/** Done on the email field moves on to the password field. */
class LoginTextChangeListener(private val fragment: LoginEmailFragment) : HomeViewModel {
    override fun onInputComplete() {
        fragment.binding?.etPassword?.requestFocus()
    }
}
