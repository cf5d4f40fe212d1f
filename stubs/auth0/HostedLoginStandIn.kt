// Stand-in for Auth0's hosted login page (a sign-in service, not rebuilt). The tests and the start
// command install it as AuthManager.hostedLogin; it completes the web login at once with credentials
// whose access token is the email of one of the stub server's accounts (the server reads
// `Bearer <email>` as that account), so AuthManager, SessionManager and ApiRepository run for real.
package stubs.auth0

import android.app.Activity
import com.auth0.android.result.Credentials
import java.util.Date

class HostedLoginStandIn(private val email: String) : (Activity) -> Credentials {
    override fun invoke(activity: Activity) =
        Credentials("", email, "Bearer", null, Date(System.currentTimeMillis() + 86_400_000L), "openid profile email offline_access")
}
