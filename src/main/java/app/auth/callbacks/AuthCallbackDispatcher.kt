/*
 * Passes the outcome of one authentication request to one of several consumers, chosen by the
 * integer kind given at construction. Kinds 0, 1 and 2 resume a coroutine continuation held in
 * target. Any other kind treats target as a PkceAuthenticator and checks the returned credentials
 * before reporting. onSuccess and onFailure route through handleCredentials and handleAuthError,
 * which switch on kind again, so target must be the type that its kind casts it to. On the
 * authenticator path, a successful result starts a request to the account domain's
 * /.well-known/jwks.json, and that result goes to a JwksVerifier chained to a TokenCallback.
 */
package app.auth.callbacks

import android.text.TextUtils
import android.util.Log

import com.auth0.android.request.internal.e_2
import com.auth0.android.request.internal.i_2
import com.auth0.android.result.Credentials

import java.security.PublicKey

import kotlin.Result

import app.shared.ContinuationImpl2

import app.auth.provider.JwksVerifier
import app.auth.provider.TokenCallback
import app.auth.provider.PkceAuthenticator
import app.auth.provider.TokenDecodeException
import app.auth.provider.MissingIdTokenException

import app.auth.api.AuthException
import app.auth.errors.BaseAuthException
import app.auth.listeners.AuthCallback
import app.auth.http.HttpMethod
import app.http.url.WebUrlParser
import app.reflect.TypeTokens

/**
 * target and kind belong together: kind decides how target is cast in every method. The result
 * type is Any? because kind 2 ignores the result and resumes with Unit.
 */
class AuthCallbackDispatcher(
    val target: Any,
    val kind: Int,
) : AuthCallback<Any?, BaseAuthException> {
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> (target as ContinuationImpl2).resumeWith(Result.success(result as Credentials))
            1 -> handleCredentials(result as Credentials)
            // Kind 2 discards the result and only signals completion.
            2 -> (target as ContinuationImpl2).resumeWith(Result.success(Unit))
            else -> handleCredentials(result as Credentials)
        }
    }

    override fun onFailure(error: BaseAuthException) {
        when (kind) {
            0 -> (target as ContinuationImpl2).resumeWith(Result.failure(error as CredentialsError))
            1 -> handleAuthError(error as AuthException)
            2 -> handleAuthError(error as AuthException)
            else -> handleAuthError(error as AuthException)
        }
    }

    /**
     * Kinds 1 and 2 pass the error unchanged to the continuation; every other kind, including 0
     * when this is called directly, takes the authenticator branch.
     */
    fun handleAuthError(error: AuthException) {
        when (kind) {
            1 -> (target as ContinuationImpl2).resumeWith(Result.failure(error))
            2 -> (target as ContinuationImpl2).resumeWith(Result.failure(error))
            else -> {
                val authenticator = target as PkceAuthenticator
                // An "Unauthorized" error code only adds a log line about enabling PKCE for this
                // client; the error is still passed to the authenticator's callback below.
                if ("Unauthorized" == error.errorCode()) {
                    Log.e(
                        "h0",
                        "Unable to complete authentication with PKCE. PKCE support can be enabled by setting Application Type to 'Native' and Token Endpoint Authentication Method to 'None' for this app at 'https://manage.auth0.com/#/applications/${authenticator.apiClient.account.clientId}/settings'."
                    )
                }
                authenticator.callback.onFailure(error)
            }
        }
    }

    /**
     * Kinds 0 and 1 hand the credentials to the continuation as they are; other kinds check the ID
     * token before anything reaches the authenticator's callback.
     */
    fun handleCredentials(credentials: Credentials) {
        if (kind == 0) {
            (target as ContinuationImpl2).resumeWith(Result.success(credentials))
            return
        }
        if (kind == 1) {
            (target as ContinuationImpl2).resumeWith(Result.success(credentials))
            return
        }

        val authenticator = target as PkceAuthenticator
        val idToken = credentials.c()
        // TokenCallback in mode 0 receives every failure in the steps below, and it is also handed
        // to the JwksVerifier.
        val callback = TokenCallback(0, authenticator, credentials)
        // TextUtils.isEmpty is true for null as well as for an empty string, so the !! below
        // cannot throw.
        if (TextUtils.isEmpty(idToken)) {
            callback.onFailure(MissingIdTokenException("ID token is required but missing"))
            return
        }
        // Any exception while decoding is wrapped in a TokenDecodeException and ends the method
        // before any network call.
        val decodedToken = try {
            i_2(idToken!!)
        } catch (decodeException: Exception) {
            callback.onFailure(
                TokenDecodeException(
                    "ID token could not be decoded",
                    decodeException
                )
            )
            return
        }
        val nonceVerificationCallback = JwksVerifier(
            callback,
            authenticator,
            decodedToken
        )
        val api = authenticator.apiClient
        // The domain URL gains the two path segments .well-known and jwks.json, so the request
        // path ends in /.well-known/jwks.json.
        val jwksUrl = WebUrlParser.parse(api.account.domainUrl.toString()).newBuilder().let { builder ->
            builder.addPathSegment(".well-known")
            builder.addPathSegment("jwks.json")
            builder.build()
        }
        // The request is a GET to the keys URL, with its response typed as a map from String to
        // PublicKey.
        val request = api.gson.f(TypeTokens.forMap(String::class.java, PublicKey::class.java)).let(::e_2).let { jwksRequest ->
            api.requestFactory.a(HttpMethod.GET, jwksUrl.url, jwksRequest, api.requestFactory.b_2)
        }
        // TokenCallback in mode 1 takes the decoded token's e field and the verifier, and it is
        // the listener passed with the request on the next line.
        val keysCallback = TokenCallback(1, decodedToken.e, nonceVerificationCallback)
        request.e.a(androidx.browser.trusted.c(11, request, keysCallback))
    }
}
