/*
 * Immutable session identifier holder; @JvmField exposes sessionId to Java as a plain field.
 */
package app.dependency

data class SessionDetails(
    @JvmField
    val sessionId: String
)
