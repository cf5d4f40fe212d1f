/*
 * Loads the maps dynamic module, builds the remote map creator from it and prepares that creator,
 * keeping the module context and the creator in companion fields so later calls reuse them.
 * initializeRenderer is the entry point: it checks Play services availability and calls
 * createCreator, which gets its class loader from loadModuleContext. It then sends the module
 * context and its resources to the creator through binder transactions. If a native library fails
 * to link, it clears the cached context and rebuilds the creator on the legacy module. The
 * companion also holds small helpers for scopes, connectivity, collections, numbers and multiline
 * strings.
 */
package maps.loader

import adapters.AdapterWrapper
import adapters.ValueWriter
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.telephony.TelephonyManager
import android.util.Log
import api.ClientOptions
import api.ConnectionFailureListener
import api.ConnectionListener
import apiclient.ClientConfig
import apiclient.RemoteClient
import com.obnenor.mobile.R
import com.google.android.gms.internal.measurement.u7_2
import compat.TelephonyCompat
import dynamic.ModuleLoader
import maps.internal.CreatorProxy
import maps.model.BitmapDescriptors
import maps.renderer.MapRenderer
import parcels.ParcelWriter
import playservices.PlayServicesAvailability
import playservices.PlayServicesNotAvailableException
import playservices.PlayServicesUtil
import wrapping.WrappedObject
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

/**
 * Subclasses supply the reflection, client-building and delivery hooks. All shared state lives in
 * the companion, so every instance sees the same cached context and creator.
 */
abstract class MapsInitializer() {
    abstract fun findConstructor(cls: Class<*>): Constructor<*>?

    abstract fun findMethodForField(cls: Class<*>, field: Field?): Method?

    abstract fun listMemberNames(cls: Class<*>): Array<String?>

    abstract fun isDynamicClass(cls: Class<*>): Boolean

    abstract fun buildClient(
        context: Context?,
        looper: Looper?,
        clientConfig: ClientConfig,
        clientOptions: ClientOptions,
        connectionListener: ConnectionListener,
        connectionCallbacks: ConnectionFailureListener
    ): RemoteClient

    /**
     * The executor is typed Any?, so an implementation decides what it accepts, including null.
     */
    abstract fun deliver(taskCompletionSource: ValueWriter, executor: Any?)

    abstract fun resolveEntries(primaryEmail: String?, additionalEmails: List<*>?): List<*>

    /**
     * Both wrapper factories pass this instance to AdapterWrapper and differ only in the integer
     * argument, 1 here and 0 in wrapper().
     */
    open fun alternateWrapper(): AdapterWrapper {
        return AdapterWrapper(this, 1)
    }

    open fun wrapper(): AdapterWrapper {
        return AdapterWrapper(this, 0)
    }

    companion object {
        /**
         * Cached by loadModuleContext; initializeRenderer resets it to null so the next load picks
         * a different module.
         */
        @JvmField
        var mapsContext: Context? = null

        /**
         * Set once initializeRenderer builds a creator; while it is non-null, initializeRenderer
         * returns it without any availability check or transaction.
         */
        @JvmField
        var creator: CreatorProxy? = null

        @JvmStatic
        fun isTelephonyAvailable(context: Context): Boolean {
            // The feature check comes first, so devices without telephony never have their phone
            // state read.
            if (!context.packageManager.hasSystemFeature("android.hardware.telephony")) {
                return false
            }
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Any phone state other than 1 counts as available.
            return TelephonyCompat.getPhoneState(telephonyManager) != 1
        }

        @JvmStatic
        fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.isTablet)

        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivityManager?.activeNetwork?.let {
                val capabilities = connectivityManager.getNetworkCapabilities(it) ?: return false
                // Only three transport types count as connected; a network offering none of them
                // reports false.
                return capabilities.hasTransport(1) || capabilities.hasTransport(0) || capabilities.hasTransport(3)
            }
            return false
        }

        @JvmStatic
        fun ensureOpenIdScope(scope: String): String {
            // Tokens are lowercased only for the membership test. When "openid" is already
            // present, the original scope comes back unchanged, case included. Example: "Email
            // Profile" becomes "email profile openid", while "OpenID email" is returned as is.
            val list: MutableList<Any?> = ArrayList()
            val empty = scope.split(" ").toTypedArray()
            val size = empty.size
            var i = 0
            while (i < size) {
                val element = empty[i]
                val lowerCase = element.lowercase(Locale.ROOT)
                list.add(lowerCase)
                i++
            }
            if (!list.contains("openid")) {
                // An empty scope splits to one empty token, so this yields " openid", which trim
                // turns into "openid".
                return (list + "openid").joinToString(" ").trim()
            }
            return scope
        }

        @JvmStatic
        fun createCreator(context: Context?, variant: MapRenderer?): CreatorProxy? {
            Log.i("l1", "Making Creator dynamically")
            // The !! makes a null module context fail here with an exception before any class
            // loading.
            val classloader = loadModuleContext(context, variant)!!.classLoader
            val instance: Any? = try {
                BitmapDescriptors.checkNotNull(classloader)
                val classname = classloader.loadClass("com.google.android.gms.maps.internal.CreatorImpl")
                try {
                    // The no-argument constructor is used. Instantiation and access failures
                    // become IllegalStateException so callers see a single failure type.
                    classname.newInstance()
                } catch (instantiationException: InstantiationException) {
                    throw IllegalStateException(
                        "Unable to instantiate the dynamic class " + classname.name,
                        instantiationException
                    )
                } catch (illegalAccessException: IllegalAccessException) {
                    throw IllegalStateException(
                        "Unable to call the default constructor of " + classname.name,
                        illegalAccessException
                    )
                }
            } catch (classNotFoundException: ClassNotFoundException) {
                throw IllegalStateException(
                    "Unable to find dynamic class com.google.android.gms.maps.internal.CreatorImpl",
                    classNotFoundException
                )
            }

            val binder = instance as IBinder?
            return if (binder == null) {
                null
            } else {
                // When the binder lives in this process it can return its own interface object,
                // which is used directly; otherwise the binder is wrapped in a new proxy.
                val localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator")
                if (localInterface is CreatorProxy) {
                    localInterface
                } else {
                    CreatorProxy(binder, "com.google.android.gms.maps.internal.ICreator", 3)
                }
            }
        }

        /**
         * Loads the maps dynamite module context once, falling back to the Play services package context.
         */
        @JvmStatic
        fun loadModuleContext(context: Context?, preferredRenderer: MapRenderer?): Context? {
            // A null result is stored too, so the cache only holds once a context was found; after
            // a null, the next call tries loading again.
            val cached = mapsContext
            if (cached == null) {
                val moduleName: String =
                    if (preferredRenderer == MapRenderer.LEGACY) "com.google.android.gms.maps_legacy_dynamite" else "com.google.android.gms.maps_core_dynamite"
                val moduleContext: Context? = try {
                    ModuleLoader.load(context, ModuleLoader.defaultStrategy, moduleName).moduleContext
                } catch (loadException: Exception) {
                    // The chosen legacy or core module failed, so the general maps module is tried
                    // next, then the Play services package context.
                    if (moduleName != "com.google.android.gms.maps_dynamite") {
                        try {
                            Log.d("l1", "Attempting to load maps_dynamite again.")
                            ModuleLoader.load(
                                context,
                                ModuleLoader.defaultStrategy,
                                "com.google.android.gms.maps_dynamite"
                            ).moduleContext
                        } catch (retryException: Exception) {
                            Log.e("l1", "Failed to load maps module, use pre-Chimera", retryException)
                            PlayServicesAvailability.versionCode
                            try {
                                // The package context is created with its code included and
                                // security checks ignored, so its class loader can reach the
                                // creator class; a missing package yields null.
                                context!!.createPackageContext(
                                    "com.google.android.gms",
                                    Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
                                )
                            } catch (notFound: PackageManager.NameNotFoundException) {
                                null
                            }
                        }
                    } else {
                        Log.e("l1", "Failed to load maps module, use pre-Chimera", loadException)
                        PlayServicesAvailability.versionCode
                        try {
                            context!!.createPackageContext(
                                "com.google.android.gms",
                                Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
                            )
                        } catch (notFound: PackageManager.NameNotFoundException) {
                            null
                        }
                    }
                }
                mapsContext = moduleContext
                return moduleContext
            }
            return cached
        }

        @JvmStatic
        @Throws(PlayServicesNotAvailableException::class)
        fun initializeRenderer(context: Context?, preferredRenderer: MapRenderer?): CreatorProxy {
            BitmapDescriptors.checkNotNull(context)
            Log.d("l1", "preferredRenderer: $preferredRenderer")
            // The creator is cached before any transaction, so a later call returns it even if
            // this call throws afterwards.
            val existing = creator
            if (existing != null) {
                return existing
            }
            PlayServicesAvailability.versionCode
            // Any nonzero status means Play services is missing or too old for the version given,
            // and it is thrown as PlayServicesNotAvailableException.
            val status = PlayServicesUtil.checkAvailability(context, 13400000)
            if (status != 0) {
                throw PlayServicesNotAvailableException(status)
            }
            val created = createCreator(context, preferredRenderer)
            creator = created
            val rendererType = try {
                // Transaction 9 returns one int describing the renderer. The reply parcel is
                // recycled after reading, and RemoteException is rethrown wrapped in u7_2.
                val reply = created!!.transactAndRead(created.obtainParcel(), 9)
                val value = reply.readInt()
                reply.recycle()
                value
            } catch (remoteException: RemoteException) {
                throw u7_2(remoteException)
            }
            // Only for value 2 is the module context passed to the creator through transaction 11
            // before the resources step.
            if (rendererType == 2) {
                try {
                    val proxy = creator
                    val wrapper = WrappedObject(loadModuleContext(context, preferredRenderer))
                    val data = proxy!!.obtainParcel()
                    ParcelWriter.writeInterface(data, wrapper)
                    proxy.transactVoid(data, 11)
                } catch (e: UnsatisfiedLinkError) {
                    Log.w(
                        "l1",
                        "Caught UnsatisfiedLinkError attempting to load the LATEST renderer's native library. Attempting to use the LEGACY renderer instead."
                    )
                    // Clearing the cache makes createCreator load the legacy module. The legacy
                    // context is then cached, so the resources step below receives legacy
                    // resources even though it passes preferredRenderer.
                    mapsContext = null
                    creator = createCreator(context, MapRenderer.LEGACY)
                } catch (remoteException: RemoteException) {
                    throw u7_2(remoteException)
                }
            }
            try {
                val proxy = creator
                val resources = loadModuleContext(context, preferredRenderer)!!.resources
                val wrapper = WrappedObject(resources)
                val data = proxy!!.obtainParcel()
                ParcelWriter.writeInterface(data, wrapper)
                // Transaction 6 receives the wrapped module resources followed by this fixed int,
                // in that order.
                data.writeInt(18_020_000)
                proxy.transactVoid(data, 6)
            } catch (remoteException: RemoteException) {
                throw u7_2(remoteException)
            }
            return creator!!
        }

        @JvmStatic
        fun <T> synchronizedLazy(initializer: () -> T): Lazy<T> = lazy(initializer)

        @JvmStatic
        fun <T> lazyWithMode(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = lazy(mode, initializer)

        @JvmStatic
        fun expandCapacity(i: Int): Int {
            // Gives a hash map capacity for i entries at load factor 0.75. Example: 12 gives (12 /
            // 0.75 + 1) = 17, and 2 gives 3. Negative values pass through unchanged, and values at
            // or above 2^30 give Int.MAX_VALUE.
            return if (i < 0) i else if (i < 3) i + 1 else if (i < 1073741824) (i / 0.75f + 1.0f).toInt() else Int.MAX_VALUE
        }

        @JvmStatic
        fun toSingletonMap(pair: Pair<Any?, Any?>): Map<Any?, Any?> {
            // The result is an immutable map with one entry, and null keys and values are allowed.
            val java_util_Map_singletonMap = Collections.singletonMap(pair.first, pair.second)
            return java_util_Map_singletonMap
        }

        @JvmStatic
        fun maxOf(a: Float, vararg b: Float): Float {
            var maxValue = a
            for (e in b) {
                // Math.max returns NaN when either argument is NaN, so one NaN anywhere makes the
                // result NaN; minOf below behaves the same.
                maxValue = Math.max(maxValue, e)
            }
            return maxValue
        }

        @JvmStatic
        fun minOf(a: Float, vararg b: Float): Float {
            var minValue = a
            for (e in b) {
                minValue = Math.min(minValue, e)
            }
            return minValue
        }

        /** Stores an enum by its ordinal, or -1 when it is null. */
        @JvmStatic
        fun Bundle.putEnum(key: String?, e: Enum<*>?) {
            putInt(key, if (e == null) -1 else e.ordinal)
        }

        @JvmStatic
        fun <K, V> Map<out K, V>.firstEntryAsMap(): Map<K, V> {
            // Only the first entry in iteration order is kept. An empty map makes next() throw
            // NoSuchElementException.
            val entry = entries.iterator().next()
            val java_util_Map_singletonMap = Collections.singletonMap(entry.key, entry.value)
            return java_util_Map_singletonMap
        }

        /** Removes the smallest common indentation of the non-blank lines and drops blank first and last lines. */
        @JvmStatic
        fun String.trimIndentLines(): String {
            val lines = lines()
            // Whitespace-only lines are left out of the minimum, so they never lower the indent.
            // Example: lines "  a" and "    b" give 2, producing "a" and "  b".
            val minCommonIndent = lines
                .filter { !it.isBlank() }
                .map { line ->
                    val firstNonWhitespace = line.indexOfFirst { !it.isWhitespace() }
                    if (firstNonWhitespace == -1) line.length else firstNonWhitespace
                }
                .minOrNull() ?: 0
            val lastIndex = lines.lastIndex
            return lines.mapIndexedNotNull { index, line ->
                if ((index == 0 || index == lastIndex) && line.isBlank()) {
                    null
                } else {
                    // drop clamps to the line length, so a short blank interior line simply
                    // becomes empty.
                    line.drop(minCommonIndent)
                }
            }.joinTo(StringBuilder(length), "\n").toString()
        }

        /** Strips leading whitespace followed by "|" from each line and drops blank first and last lines. */
        @JvmStatic
        fun String.trimMarginLines(): String {
            val marginPrefix = "|"
            require(marginPrefix.isNotBlank()) { "marginPrefix must be non-blank string." }
            val lines = lines()
            val lastIndex = lines.lastIndex
            return lines.mapIndexedNotNull { index, line ->
                if ((index == 0 || index == lastIndex) && line.isBlank()) {
                    null
                } else {
                    val firstNonWhitespace = line.indexOfFirst { !it.isWhitespace() }
                    // Lines with no "|" after their leading whitespace, including blank interior
                    // lines, are kept unchanged. "  |x" becomes "x", while "  x" stays "  x".
                    if (firstNonWhitespace != -1 && line.startsWith(marginPrefix, firstNonWhitespace)) {
                        line.substring(firstNonWhitespace + marginPrefix.length)
                    } else {
                        line
                    }
                }
            }.joinTo(StringBuilder(length), "\n").toString()
        }

        @JvmStatic
        fun <T : Comparable<T>?> compareNullable(a: T, b: T) = when {
            // The identity check comes first, so two nulls compare equal; otherwise null sorts
            // before any value.
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> a.compareTo(b)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(builder: StringBuilder, o: Any?, transform: ((Any?) -> CharSequence)?) {
            // A supplied transform always takes precedence. Without one, a CharSequence or null is
            // appended directly, a Char as a character, and anything else through toString().
            when {
                transform != null -> builder.append(transform(o))
                o == null || o is CharSequence -> builder.append(o as CharSequence?)
                o is Char -> builder.append(o)
                else -> builder.append(o.toString())
            }
        }
    }
}
