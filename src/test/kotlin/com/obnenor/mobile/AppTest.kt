package com.obnenor.mobile

import org.junit.After
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import stubs.keystore.AndroidKeyStoreStandIn
import java.security.Security

/** Base of the tests that start the real app: the device keystore stand-in, and a fresh Koin per test. */
abstract class AppTest {
    @After
    fun stopApp() = stopKoin()

    companion object {
        @BeforeClass @JvmStatic
        fun keystore() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStandIn())
        }
    }
}
