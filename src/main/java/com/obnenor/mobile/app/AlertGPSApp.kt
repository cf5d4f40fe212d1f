package com.obnenor.mobile.app

import android.app.Application
import app.ui.callbacks.DispatchLambda
import com.google.android.libraries.places.api.Places
import com.google.firebase.FirebaseApp
import com.obnenor.mobile.R
import org.koin.core.context.startKoin

/** The application: starts Firebase from the bundled options and Places with the app's key, then Koin with the app's context and modules. */
class AlertGPSApp : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        Places.initializeWithNewPlacesApiEnabled(this, getString(R.string.google_api_key))
        startKoin { DispatchLambda(this@AlertGPSApp, 0).invoke(this) }
    }
}
