/*
 * Pairs a mutex with an optional subscriber and gives the pair value equality and hashing over
 * both fields.
 */
package app.dependency

import installation.Subscriber
import sync.Mutex
import sync.MutexHandle

public class Dependency(mutex: MutexHandle) {
    public val mutex: Mutex = mutex
    /**
     * Part of equals and hashCode, so set it before the object is used as a hash key.
     */
    public var subscriber: Subscriber? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dependency) return false
        if (mutex != other.mutex) return false
        if (subscriber != other.subscriber) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mutex.hashCode()
        // A null subscriber hashes as 0, so the result then depends on the mutex alone.
        result = 31 * result + (subscriber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Dependency(mutex=$mutex, subscriber=$subscriber)"
    }
}
