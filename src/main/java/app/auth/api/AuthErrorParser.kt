package app.auth.api

import android.util.Log

import com.auth0.android.request.internal.e_2
import com.google.gson.stream.JsonReader

import java.io.InputStreamReader

/**
 * Parser for Auth error messages.
 */
public class AuthErrorParser(private val jsonParser: e_2) {
    /**
     * Parses the Reader's content into an Exception.
     * The code is read from the 'error' field, or from the 'code' field when 'error' is absent.
     *
     * @param reader with the server response content
     * @return a valid Auth Exception
     */
    public fun parseError(reader: InputStreamReader): AuthException {
        // The response body must be a JSON object. The cast is unchecked, so a field of an
        // unexpected type fails only where it is later cast.
        @Suppress("UNCHECKED_CAST")
        val values = jsonParser.a.read(JsonReader(reader)) as Map<String, Any>
        val exception = AuthException(values = values)
        // "error" takes precedence over "code". A value that is not a String throws
        // ClassCastException. A missing key falls back to the unknown internal error code.
        val codeKey = if (values.containsKey("error")) "error" else "code"
        exception.code = values[codeKey] as String? ?: "a0.sdk.internal_error.unknown"

        // With no "description" key, "error_description" is used and the OIDC mismatch warning is
        // checked.
        if (!values.containsKey("description")) {
            exception.description = values["error_description"] as String?
            if ("invalid_request" == (exception.code ?: "a0.sdk.internal_error.unknown") && ("OIDC conformant clients cannot use /oauth/access_token" == exception.getErrorDescription() || "OIDC conformant clients cannot use /oauth/ro" == exception.getErrorDescription())
            ) {
                Log.w(AuthApiClient::class.java.simpleName, "Your Auth0 Application is configured as 'OIDC Conformant' but this instance it's not. To authenticate you will need to enable the flag by calling Auth0#setOIDCConformant(true) on the Auth0 instance you used in the setup.")
            }

        } else {
            val value = values["description"]
            // A non-string description becomes text only for password strength errors. Any other
            // shape leaves the description unset.
            if (value is String) {
                exception.description = value
            } else if (value is Map<*, *> && "invalid_password" == exception.code && "PasswordStrengthError" == values["name"]
            ) {
                @Suppress("UNCHECKED_CAST")
                val error = PasswordPolicyError(value as Map<String, Any>)
                exception.description = error.description
            }
        }

        return exception
    }

    public companion object {
        /**
         * Creates a new exception with the given description.
         *
         * @param description the error description
         * @param headers the response headers
         * @return a valid Auth Exception
         */
        public fun createPlainError(description: String?, headers: Map<String, String>): AuthException {
            val exception = AuthException()
            // This fixed code keeps plain errors apart from codes parsed out of a response body.
            exception.code = "a0.sdk.internal_error.plain"
            exception.description = description
            return exception
        }

        /**
         * Returns an unknown error to be used when the response can't be parsed to a valid Auth Exception and there is no Reader to use.
         *
         * @param e the exception that caused this error
         * @return a valid Auth Exception
         */
        public fun unknownError(e: Exception): AuthException {
            return AuthException("Something went wrong", s1.b("Something went wrong", e))
        }
    }
}
