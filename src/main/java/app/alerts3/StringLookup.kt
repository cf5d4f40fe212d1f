package app.alerts3

import okhttp3.Credentials

/**
 * Gives the Basic Authorization header value of key (email) and fallback (password).
 */
class StringLookup(private val key: String, private val fallback: String) : () -> String {
	override fun invoke() = Credentials.basic(key, fallback)
}
