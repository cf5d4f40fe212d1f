package com.obnenor.mobile

import org.junit.After
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import stubs.keystore.AndroidKeyStoreStandIn
import java.security.Security

/** Base of the tests that start the real app: the device's keystore stand-in and uncaught-exception handler, and a fresh Koin per test. */
abstract class AppTest {
    @After
    fun stopApp() = stopKoin()

    companion object {
        @BeforeClass @JvmStatic
        fun keystore() {
            // A device has a default handler for uncaught exceptions; without one Crashlytics'
            // handler ends the test JVM when a background task of an earlier test's app fails.
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: $e") }
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStandIn())
        }
    }
}
