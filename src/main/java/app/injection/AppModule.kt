package app.injection

import android.app.Application
import android.content.Context
import com.obnenor.mobile.app.AlertGPSApp
import org.koin.core.module.Module
import org.koin.dsl.bind

/**
 * Registers the application context as a single definition; variant 0 also binds it to [Application].
 */
class AppModule(app: AlertGPSApp, @JvmField val variant: Int) : (Module) -> Unit {

    @JvmField
    val context: Context = app

    override fun invoke(module: Module) {
        when (variant) {
            0 -> module.single<Application> { context as Application } bind Context::class

            else -> module.single<Context> { context }
        }
    }
}
