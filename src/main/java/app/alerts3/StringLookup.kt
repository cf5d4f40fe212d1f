package app.alerts3

import app.network.TextResources

/**
 * Defers the lookup until invoked, so each call resolves key and fallback again.
 */
class StringLookup(private val key: String, private val fallback: String) : () -> String {
	override fun invoke() = TextResources.resolve(key, fallback)
}
