/*
 * Caches each KClass's JVM class name in a concurrent map, filling it on first lookup.
 */
package reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNames {
    @JvmField
    val fullNameCache = ConcurrentHashMap<@JvmSuppressWildcards KClass<*>, String>()

    @JvmStatic
    fun getFullName(klass: KClass<*>) = fullNameCache.getOrPut(klass) { klass.java.name }
}
