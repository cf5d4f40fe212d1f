/*
 * One callback class serves two observers of the splash screen, told apart by kind. Loading
 * updates show or hide the splash progress bar. Login results open the home screen when logged in,
 * or the login screen otherwise, in a fresh task. The receiver is cast to FirstActivity on each
 * call, and a null answer is ignored.
 */
package ui.splash

import android.content.Intent
import android.view.View
import app.events.LoadingState as Loading
import app.events.Login
import com.obnenor.mobile.databinding.ActivityFirstBinding
import com.obnenor.mobile.ui.home.HomeActivity
import com.obnenor.mobile.ui.login.LoginActivity
import com.obnenor.mobile.ui.splash.FirstActivity

// kind 0 reacts to loading state changes, any other kind to login results
class FirstActivityCallback(
    private val receiver: Any,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(answer: Any?) {
        val activity = receiver as FirstActivity
        when (kind) {
            0 -> {
                val loading = answer as Loading?
                if (loading != null) {
                    val isLoading = loading.isLoading
                    // When the state is not loading, the bar becomes invisible rather than gone,
                    // so it keeps its place in the layout.
                    if (isLoading) {
                        (activity.binding as ActivityFirstBinding).pbSplashLoading.visibility = View.VISIBLE
                    } else if (!isLoading) {
                        (activity.binding as ActivityFirstBinding).pbSplashLoading.visibility = View.INVISIBLE
                    }
                }
            }

            else -> {
                val login = answer as Login?
                if (login != null) {
                    if (login.isLoggedIn) {
                        val intent = Intent(activity, HomeActivity::class.java)
                        ActivityLauncher.TO_HOME(intent)
                        // Assigning flags replaces any flags set by the launcher entry; together
                        // they clear the current task so Back cannot return to the splash screen.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activity.startActivity(intent, null)
                    } else {
                        val intent = Intent(activity, LoginActivity::class.java)
                        ActivityLauncher.TO_LOGIN(intent)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activity.startActivity(intent, null)
                    }
                }
            }
        }
    }
}
