package app.ui.login

import android.content.Intent
import app.alerts3.NetworkError
import app.events.Login
import app.events.LoginCredentials
import app.ui.dialogs.ConfirmAction
import app.ui.dialogs.PinChangeDialog
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.home.HomeActivity
import com.obnenor.mobile.ui.login.LoginActivity

/**
 * LoginActivity's observers: kind 0 submits the email-password form, 1 shows a request error, 2
 * finishes a login (HomeActivity, or first the PIN of an account new on this device).
 */
class LoginEventHandler(private val activity: LoginActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val viewModel = activity.viewModel
        when (kind) {
            0 -> {
                val credentials = value as LoginCredentials? ?: return
                val email = credentials.email.orEmpty().trim()
                val password = credentials.password.orEmpty()
                if (email.isBlank() || password.isBlank()) {
                    activity.showSimpleDialog(R.string.dialog_error_header, R.string.dialog_error_email_pass_invalid, R.string.close)
                    return
                }
                viewModel.launch { LoginRequestRunner(viewModel, credentials.isLive, email, password).run() }
            }
            1 -> activity.showNetworkError(value as NetworkError?)
            else -> {
                val login = value as Login? ?: return
                if (login.isLoggedIn) {
                    val intent = Intent(activity, HomeActivity::class.java)
                    // The login screen is dropped, so Back does not return to it.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    // Another account than the stored one: it sets its PIN before the login completes.
                    val loginData = login.loginData ?: return
                    PinChangeDialog().showPinDialog(activity, ConfirmAction.ChangePin) { pin ->
                        if (pin.isNotBlank()) viewModel.completeLogin(pin, loginData)
                    }
                }
            }
        }
    }
}
