package app.injection

import app.di.AppModule
import org.koin.dsl.module

/** The app's Koin modules. */
object KoinModule {
    val modules = listOf(module(moduleDeclaration = AppModule))
}
