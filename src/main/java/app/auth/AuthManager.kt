package app.auth

import android.app.Activity
import android.content.Context
import app.config.AuthConstants
import com.auth0.android.Auth0
import com.auth0.android.Auth0Exception
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials

/**
 * The app's wrapper of the Auth0 SDK: the web login, the stored credentials (CredentialsManager on
 * SharedPreferencesStorage) and the logout. The account comes from the com_auth0_client_id and
 * com_auth0_domain string resources.
 */
class AuthManager(private val context: Context, constants: AuthConstants) {
    private val account by lazy { Auth0(context) }
    private val credentialsManager by lazy { CredentialsManager(AuthenticationAPIClient(account), SharedPreferencesStorage(context)) }

    /** Runs the web login and stores its credentials; null when it was cancelled or failed. */
    suspend fun login(activity: Activity): Credentials? = try {
        (hostedLogin?.invoke(activity) ?: WebAuthProvider.login(account).withScope(SCOPE).await(activity))
            .also { credentialsManager.saveCredentials(it) }
    } catch (e: Auth0Exception) {
        null
    }

    /** Ends the web session and clears the stored credentials; false when the logout failed. */
    suspend fun logout(activity: Activity): Boolean = try {
        if (hostedLogin == null) WebAuthProvider.logout(account).await(activity)
        credentialsManager.clearCredentials()
        true
    } catch (e: Auth0Exception) {
        false
    }

    fun hasValidCredentials(): Boolean = credentialsManager.hasValidCredentials()

    /** The stored credentials, renewed by the SDK when expired; null when there are none. */
    suspend fun fetchCredentials(): Credentials? = try {
        credentialsManager.awaitCredentials()
    } catch (e: Auth0Exception) {
        null
    }

    companion object {
        private const val SCOPE = "openid profile email offline_access"

        /**
         * The browser step of the web login: Auth0's hosted page while null. The tests and the start
         * command set the stand-in of stubs/auth0, which also stands for the page's logout.
         */
        @JvmStatic
        var hostedLogin: ((Activity) -> Credentials)? = null
    }
}
