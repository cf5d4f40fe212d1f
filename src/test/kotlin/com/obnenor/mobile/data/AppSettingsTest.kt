/*
 * Checks that the endpoint every request uses comes from the bundled settings by default, and
 * switches to the stub server's fixed local address once the live endpoint is turned off.
 */
package com.obnenor.mobile.data

import android.content.Context
import com.obnenor.mobile.AppTest
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bundled settings and the endpoint choice that every request is sent to. */
@RunWith(RobolectricTestRunner::class)
class AppSettingsTest : AppTest() {
    @Test
    fun endpointFollowsTheStoredChoice() {
        val context = RuntimeEnvironment.getApplication()
        // The repository is built directly over the "settings" preferences, not taken from Koin.
        val repository = AppSettingsRepository(context, context.getSharedPreferences("settings", Context.MODE_PRIVATE))
        val urls = repository.getSettings().appSettingsEndpoint
        assertTrue(urls.getLiveEndpoint().endsWith("/api/mobile/"))
        assertEquals(urls.getLiveEndpoint(), repository.endpoint)
        repository.setLiveEndpointEnabled(false)
        // With the live endpoint off, requests go to the stub server on port 8089.
        assertEquals("http://127.0.0.1:8089/api/mobile/", repository.endpoint)
    }
}
