package app.alerts2

import androidx.fragment.app.FragmentActivity
import java.security.cert.Certificate
import java.security.cert.X509Certificate

// Holds several lambdas; kind selects which one runs
class PermissionRequestLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : () -> Any? {
    private fun cleanedCertificates(): List<Any?> {
        when (kind) {
            1 -> {
                // Falls back to the given chain when b is null or returns null; every entry must
                // be an X509Certificate or the cast throws.
                val chain = (first as g7.m_2).b?.e(third as String, second as List<Certificate>)
                    ?: second as List<Certificate>
                return chain.map { it as X509Certificate }
            }
            else -> {
                // Here b must be non-null or the !! throws.
                val cleaner = (first as g7.m_2).b!!
                return cleaner.e((third as g7.a_2).h.d, (second as g7.a0_2).a())
            }
        }
    }

    override operator fun invoke(): Any? {
        // Kind 0 returns Unit; every other kind returns a certificate list.
        return when (kind) {
            0 -> {
                val permissionItem = first as PermissionItem
                val activity = second as FragmentActivity
                val viewModel = third as PermissionViewModel
                permissionItem.request(
                    activity,
                    requestLauncher = viewModel.activityResultLaunchers[permissionItem.name],
                )
                Unit
            }
            else -> cleanedCertificates()
        }
    }
}
