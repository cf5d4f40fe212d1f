/*
 * Exception whose message-and-kind constructor drops the kind; the other constructor keeps a
 * cause.
 */
package app.errors

class ValidationException : Exception {
    @Suppress("UNUSED_PARAMETER")
    constructor(message: String, kind: Int) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
