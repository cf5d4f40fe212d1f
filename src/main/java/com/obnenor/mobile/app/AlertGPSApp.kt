package com.obnenor.mobile.app

import android.app.Application
import app.ui.callbacks.DispatchLambda
import com.google.firebase.FirebaseApp
import org.koin.core.context.startKoin

/** The application: starts Firebase from the bundled options, then Koin with the app's context and modules. */
class AlertGPSApp : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        startKoin { DispatchLambda(this@AlertGPSApp, 0).invoke(this) }
    }
}
