/*
 * Builds a SemaphoreSegment from an id and its predecessor, with the third argument fixed at 0.
 */
package d7

object g_2 :
    (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(
        id,
        prev,
        0
    )
}
