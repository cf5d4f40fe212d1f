/*
 * Creates Handlers on a given looper whose messages are asynchronous, so display sync barriers do
 * not hold them back, and wraps one for the main looper as a coroutine dispatcher when the object
 * initializes. Any exception while building that dispatcher leaves handlerResult null instead of
 * failing initialization.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandler {
    const val defaultValue = 0

    @Volatile
    private var choreographer: Choreographer? = null

    private val handlerResult: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
    }.getOrNull()

    fun createHandler(looper: Looper): Handler {
        // From API 28, Handler.createAsync exists as a static method, so invoke is called with a
        // null receiver.
        return if (Build.VERSION.SDK_INT >= 28) {
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            method.invoke(null, looper) as Handler
        } else {
            // Older platforms only expose the async flag through the hidden constructor
            try {
                val constructor =
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                // The true argument sets the async flag; only a missing constructor falls back to
                // an ordinary synchronous Handler.
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}
