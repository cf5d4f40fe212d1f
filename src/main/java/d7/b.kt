package d7

class b(
    private val mutex: d_2,
    private val waiter: c,
    private val mode: Int,
) : (Throwable) -> Unit {
    /**
     * The cause is ignored. Mode 0 only calls f with waiter.q. Any other mode first stores
     * waiter.q through d_2.h.
     */
    override fun invoke(cause: Throwable) {
        when (mode) {
            0 -> mutex.f(waiter.q)
            else -> {
                // Record the waiter as owner before releasing on its behalf
                d_2.h.set(
                    mutex,
                    waiter.q
                )
                mutex.f(waiter.q)
            }
        }
    }
}
