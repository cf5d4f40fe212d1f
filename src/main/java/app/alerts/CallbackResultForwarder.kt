package app.alerts

import p3.h_2

private class CallbackResultForwarder(
    private val callback: (Any?) -> Unit,
) : h_2 {

    /**
     * Passes the result through unchanged, including null.
     */
    override fun a(result: Any?) {
        callback(result)
    }
}
