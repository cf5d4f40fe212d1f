/*
 * Creates view models lazily. The first access builds a ViewModelProvider on the owner's store,
 * with a factory that asks the global Koin container for the class. Later accesses, and recreated
 * owners that share the store, get the stored instance.
 */
package di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext
import kotlin.reflect.KClass

/** Resolves view models from Koin into the owner's ViewModelStore. */
object FragmentViewModelHelper {
    @JvmName("lazyViewModelOf")
    fun <T : ViewModel> ViewModelStoreOwner.lazyViewModel(type: KClass<T>): Lazy<T> = lazyViewModel(this, type)

    /**
     * NONE skips synchronisation, so the Lazy must be read from one thread only.
     */
    fun <T : ViewModel> lazyViewModel(owner: ViewModelStoreOwner, type: KClass<T>): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            // Throws if the global Koin context is not started or has no definition for the class.
            override fun <V : ViewModel> create(modelClass: Class<V>): V = GlobalContext.get().get(modelClass.kotlin)
        })[type.java]
    }

    /**
     * Returns the Android Context registered with Koin, looked up through the given scope.
     */
    fun androidContext(scope: Scope) = scope.androidContext()
}
