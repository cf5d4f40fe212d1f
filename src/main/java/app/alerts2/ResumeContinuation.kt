package app.alerts2

import kotlin.Result
import kotlin.coroutines.Continuation

// Holds two callbacks; kind 0 resumes with the delivered value, any other kind resumes with Unit
class ResumeContinuation(
    private val continuation: Continuation<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * A continuation may be resumed only once, so each instance must be invoked at most once.
     */
    override operator fun invoke(it: Any?) {
        when (kind) {
            0 -> continuation.resumeWith(Result.success(it))
            else -> continuation.resumeWith(Result.success(Unit))
        }
    }
}
