// Builds the Retrofit TrackingService for the live or QA endpoint, with the Authorization header of a supplier.
package app.alerts3

import app.auth.SessionManager
import app.config.AuthConstants
import app.logging.AppDirectories
import app.logging.FileLogger
import app.prefs2.AppConfig
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DataCoordinator(config: AppConfig, appDirectories: AppDirectories, private val constants: AuthConstants, val sessionManager: SessionManager) {
    val fileLogger = FileLogger(appDirectories, constants)

    // isLive picks urls.prod over urls.qa; by default the stored endpoint choice
    fun createService(
        tokenSupplier: () -> String = sessionManager.tokenSupplier,
        isLive: Boolean = (constants as AppSettingsRepository).isLiveEndpointEnabled()
    ): TrackingService {
        val urls = (constants as AppSettingsRepository).getSettings().appSettingsEndpoint
        return Retrofit.Builder()
            .baseUrl(if (isLive) urls.getLiveEndpoint() else urls.getDevEndpoint())
            .client(OkHttpClient.Builder().addInterceptor(CoordinatorInterceptor(this, tokenSupplier)).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TrackingService::class.java)
    }
}
