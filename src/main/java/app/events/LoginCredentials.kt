package app.events

/** The email-password form's input, posted by LoginEmailFragment for LoginActivity to submit. */
data class LoginCredentials(val email: String?, val password: String?, val isLive: Boolean)
