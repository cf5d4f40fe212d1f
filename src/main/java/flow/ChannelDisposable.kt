/*
 * Handle that removes its own pending element from a BufferedChannel's slot ring, holding the
 * channel's lock.
 */
package flow

import core.CancellableContinuation
import core.ChannelHandle

internal class ChannelDisposable(
    @JvmField val channel: BufferedChannel<*>,
    @JvmField val index: Long,
    @JvmField val item: Any,
    @JvmField val continuation: CancellableContinuation<*>
) : ChannelHandle {
    override fun dispose() = synchronized(channel) {
        // An index below receiveIndex was already taken by a receiver, so there is nothing to
        // undo.
        if ((index < channel.receiveIndex()))
            return@synchronized
        // The index is masked by size - 1, so with 8 slots index 10 lands in slot 2.
        val slots = channel.slots!!
        // Only clear the slot while it still holds this handle
        if (slots[index.toInt() and slots.size - 1] !== this)
            return@synchronized
        slots.clear(index, ChannelSlots.EMPTY)
        channel.cleanup()
        Unit
    }
}
