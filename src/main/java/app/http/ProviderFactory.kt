package app.http

import com.google.firebase.components.ComponentRegistrar
import java.io.IOException
import java.util.ArrayDeque
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

/**
 * kind is a mutable field visible to Java, so e() follows whatever value it holds at the moment of
 * the call.
 */
class ProviderFactory(@JvmField var kind: Int) : l4.g_2,
    com.google.gson.internal.o_2,
    com.squareup.picasso.y_2 {
    // Kinds outside 1..5 and 17..29 fall back to 0.
    constructor(r: Int, exclusionReasons: Int) : this(
        when (r) {
            in 1..5, in 17..29 -> r
            else -> {
                // For example, (20, anything) keeps 20 while (7, anything) becomes 0; since 7..14
                // are never kept here, only the primary constructor or a later write to kind can
                // reach the collection branches of e().
                0
            }
        }
    )

    override fun a(registrar: ComponentRegistrar): List<l4.b<*>> {
        // The output keeps the registrar's order and size, with one entry per input component,
        // either rebuilt or passed through.
        val components = mutableListOf<l4.b<*>>()

        registrar.components.forEach { component ->
            var nextComponent = component
            val factory = nextComponent.a
            // Components whose a is null are added unchanged; the others are copied with every
            // original field except the sixth constructor argument, which becomes n5.d_2 built
            // from the component, its factory and 1.
            if (factory != null) {
                val nextFactory = n5.d_2(nextComponent, factory, 1)
                nextComponent =
                    l4.b(
                        factory,
                        component.b,
                        component.c,
                        component.d,
                        component.e,
                        nextFactory,
                        component.g
                    )
            }
            components.add(nextComponent)
        }

        return components
    }

    // Falls back to the suite registered under the other TLS_/SSL_ prefix before creating a new one.
    @Synchronized
    fun cipherSuiteFor(javaName: String): g7.n_2 {
        // This map is static on g7.n_2, so lookups here and register in the companion read and
        // write the same entries.
        val suites = g7.n_2.d
        var suite = suites[javaName] as g7.n_2?
        if (suite == null) {
            // substring(4) drops the four-character prefix, so a miss on TLS_X tries SSL_X; if
            // that exists, the same object is then also stored under TLS_X and the next call
            // returns it directly.
            val alternateName = when {
                u6.i_2.V(javaName, "TLS_", false) -> "SSL_" + javaName.substring(4)
                u6.i_2.V(javaName, "SSL_", false) -> "TLS_" + javaName.substring(4)
                else -> javaName
            }
            // A new suite is made only when neither name is present, and it is named with the
            // requested javaName, not the alternate.
            suite = suites[alternateName] as g7.n_2? ?: g7.n_2(javaName)
            suites[javaName] = suite
        }
        return suite
    }

    override fun e(): Any =
        when (kind) {
            // Kinds 7 through 14 each give a new, separate container; every other kind, including
            // 0 from the constructor fallback, reaches the else branch.
            7 -> TreeSet<Any>()
            8 -> LinkedHashSet<Any>()
            9 -> ArrayDeque<Any>()
            10 -> ArrayList<Any>()
            11 -> ConcurrentSkipListMap<Any, Any>()
            12 -> ConcurrentHashMap<Any, Any>()
            13 -> TreeMap<Any, Any>()
            14 -> LinkedHashMap<Any, Any>()
            else -> com.google.gson.internal.n_2(true)
        }

    companion object {
        /**
         * Always creates a new suite and replaces any entry under name, so an object returned
         * earlier by cipherSuiteFor for that name is no longer the one the map holds.
         */
        @JvmStatic
        fun register(factory: ProviderFactory, name: String): g7.n_2 =
            g7.n_2(name).also { suite -> g7.n_2.d[name] = suite }

        /**
         * The key depends only on url.i, so two URLs with equal i share a key.
         */
        @JvmStatic
        fun cacheKey(url: g7.e0_2): String =
            n7.h0_2.n(url.i).c("MD5").e()

        @JvmStatic
        fun parseCacheControl(headers: g7.c0_2): g7.j_2 {
            // Numeric fields start at -1 and flags at false, so a directive that never appears
            // leaves these values in the result.
            var noCache = false
            var noStore = false
            var maxAgeSeconds = -1
            var sMaxAgeSeconds = -1
            var isPrivate = false
            var isPublic = false
            var mustRevalidate = false
            var maxStaleSeconds = -1
            var minFreshSeconds = -1
            var onlyIfCached = false
            var noTransform = false
            var immutable = false

            // headerValue keeps the first Cache-Control value, and canUseHeaderValue records
            // whether that raw text may still be handed back.
            var canUseHeaderValue = true
            var headerValue: String? = null

            val size = headers.size()
            for (i in 0 until size) {
                val name = headers.c(i)
                val value = headers.f(i)

                if (u6.i_2.Q(name, "Cache-Control")) {
                    if (headerValue != null) {
                        // Multiple cache-control headers means we can't use the raw value.
                        canUseHeaderValue = false
                    } else {
                        headerValue = value
                    }
                } else if (u6.i_2.Q(name, "Pragma")) {
                    // A Pragma header also prevents using the raw value.
                    canUseHeaderValue = false
                } else {
                    continue
                }

                // Each pass reads one directive: its name up to a character tested against "=,;",
                // then an optional parameter after '='.
                var pos = 0
                while (pos < value.length) {
                    val tokenStart = pos
                    while (pos < value.length && !u6.k_2.Y("=,;", value[pos])) {
                        pos++
                    }

                    val directive = value.substring(tokenStart, pos).trim()
                    val parameter: String?

                    if (pos == value.length || value[pos] == ',' || value[pos] == ';') {
                        // At the end of the value, pos moves one past the length, which also ends
                        // the outer loop.
                        pos++ // consume ',' or ';' (if necessary)
                        parameter = null
                    } else {
                        pos++ // consume '='
                        // skip spaces and tabs
                        while (pos < value.length && (value[pos] == ' ' || value[pos] == '\t')) {
                            pos++
                        }

                        // quoted string
                        if (pos < value.length && value[pos] == '\"') {
                            pos++ // consume '"' open quote
                            val parameterStart = pos
                            pos = u6.k_2.d0(value, '"', pos, false, 4)
                            parameter = value.substring(parameterStart, pos)
                            pos++ // consume '"' close quote (if necessary)

                            // unquoted string
                        } else {
                            val parameterStart = pos
                            while (pos < value.length && !u6.k_2.Y(",;", value[pos])) {
                                pos++
                            }
                            // Unquoted parameters stop at a character tested against ",;" and are
                            // trimmed, while quoted ones keep their inner spaces.
                            parameter = value.substring(parameterStart, pos).trim()
                        }
                    }

                    when {
                        // A later directive of the same name overwrites an earlier value, and
                        // unknown directives match no branch and are ignored.
                        u6.i_2.Q("no-cache", directive) -> noCache = true
                        u6.i_2.Q("no-store", directive) -> noStore = true
                        u6.i_2.Q("max-age", directive) -> maxAgeSeconds =
                                h7.c.x(-1, parameter)
                        u6.i_2.Q("s-maxage", directive) -> sMaxAgeSeconds =
                                h7.c.x(-1, parameter)
                        u6.i_2.Q("private", directive) -> isPrivate = true
                        u6.i_2.Q("public", directive) -> isPublic = true
                        u6.i_2.Q("must-revalidate", directive) -> mustRevalidate = true
                        // Unlike the other numeric directives, max-stale passes Int.MAX_VALUE
                        // rather than -1 to h7.c.x.
                        u6.i_2.Q("max-stale", directive) -> maxStaleSeconds =
                                h7.c.x(Int.MAX_VALUE, parameter)
                        u6.i_2.Q("min-fresh", directive) -> minFreshSeconds =
                                h7.c.x(-1, parameter)
                        u6.i_2.Q("only-if-cached", directive) -> onlyIfCached = true
                        u6.i_2.Q("no-transform", directive) -> noTransform = true
                        u6.i_2.Q("immutable", directive) -> immutable = true
                    }
                }
            }

            return g7.j_2(
                noCache,
                noStore,
                maxAgeSeconds,
                sMaxAgeSeconds,
                isPrivate,
                isPublic,
                mustRevalidate,
                maxStaleSeconds,
                minFreshSeconds,
                onlyIfCached,
                noTransform,
                immutable,
                if (canUseHeaderValue) headerValue else null
            )
        }

        @JvmStatic
        fun readStrictInt(source: t7.v_2): Int = try {
            val result = source.k()
            val suffix = source.o(Long.MAX_VALUE)
            // result is checked against Integer.MAX_VALUE before narrowing, so 2147483648 is
            // rejected instead of wrapping to a negative Int through toInt(); any text left in
            // suffix also fails.
            if (result < 0 || result > Integer.MAX_VALUE || suffix.isNotEmpty()) {
                throw IOException("expected an int but was \"$result$suffix\"")
            }
            result.toInt()
        } catch (e: NumberFormatException) {
            // A NumberFormatException is rethrown as an IOException that keeps only its message,
            // so callers handle a single exception type.
            throw IOException(e.message)
        }

        @JvmStatic
        fun varyFields(headers: g7.c0_2): Set<String> {
            // The set is created only on the first Vary header; with none, setOf() returns an
            // empty set.
            var result: MutableSet<String>? = null
            val size = headers.size()
            for (i in 0 until size) {
                if (!u6.i_2.Q("Vary", headers.c(i))) {
                    continue
                }

                val value = headers.f(i)
                if (result == null) {
                    // Case-insensitive ordering merges names that differ only in case, such as
                    // "Accept" and "accept", into one element, and iteration is sorted ignoring
                    // case.
                    result = TreeSet(String.CASE_INSENSITIVE_ORDER)
                }
                // Each Vary value is split on commas and trimmed, so "Accept, Cookie" adds Accept
                // and Cookie; several Vary headers add into the same set.
                value.split(',').forEach { result!!.add(it.trim()) }
            }
            return result ?: setOf()
        }
    }
}
