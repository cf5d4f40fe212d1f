package app.injection

import android.app.Application
import android.content.Context
import com.obnenor.mobile.app.AlertGPSApp
import app.props.b
import app.props.c
import g6.f_2
import i8.a_2
import app.locationhistory.l_2

/**
 * Registers the application context as a single definition; variant 0 also binds it to [Application].
 */
class AppModule(app: AlertGPSApp, @JvmField val variant: Int) : (a_2) -> Unit {

    @JvmField
    val context: Context = app

    override fun invoke(module: a_2) {
        when (variant) {
            0 -> {
                val definition = l_2(this, 2)
                val options = module.a(false)
                val scopeQualifier = module.a
                val beanDefinition = b(scopeQualifier, Context::class, definition, c.Single, emptyList(), options)
                a7.a_2.b(module.d, beanDefinition)
                beanDefinition.f = f_2.G0(beanDefinition.f, Application::class)
            }

            else -> {
                val definition = l_2(this, 3)
                val options = module.a(false)
                val scopeQualifier = module.a
                val beanDefinition = b(scopeQualifier, Context::class, definition, c.Single, emptyList(), options)
                a7.a_2.b(module.d, beanDefinition)
            }
        }
    }
}
