// Whether the device has an active Wi-Fi, cellular or Ethernet network.
package util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Returns false when there is no connectivity service, no active network, or no capabilities for
 * that network.
 */
fun isNetworkAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val capabilities = manager?.activeNetwork?.let { manager.getNetworkCapabilities(it) } ?: return false
    // Only the transport is checked, not whether the network reaches the internet. An active
    // network on any other transport gives false.
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
}
