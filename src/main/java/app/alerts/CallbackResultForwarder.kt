/*
 * Wraps a Kotlin callback as a Play Services success listener, passing each task result through
 * unchanged.
 */
package app.alerts

import com.google.android.gms.tasks.OnSuccessListener

class CallbackResultForwarder(
    private val callback: (Any?) -> Unit,
) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        callback(result)
    }
}
