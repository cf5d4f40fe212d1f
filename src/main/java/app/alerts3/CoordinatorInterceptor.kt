// Adds the Authorization header to each request and logs the call to the API log file.
package app.alerts3

import okhttp3.Interceptor
import okhttp3.Response

class CoordinatorInterceptor(
    private val dataCoordinator: DataCoordinator,
    private val authorization: () -> String = dataCoordinator.sessionManager.tokenSupplier
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().header("Authorization", authorization()).build()
        return chain.proceed(request).also {
            dataCoordinator.fileLogger.log("${request.method} ${request.url} -> ${it.code}")
        }
    }
}
