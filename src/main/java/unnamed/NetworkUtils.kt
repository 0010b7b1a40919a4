/*
 * Connectivity helpers. One reports whether the active network is connected. The other returns the
 * first non-loopback address of the requested IP family.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 网络状态
 */
object NetworkUtils {

    /**
     * True when the active network is connected.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context, or a service that is not a `ConnectivityManager`, gives false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // No active network counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * The first non-loopback address of this device (IPv4 when useIPv4), or "" when there is none.
     */
    @JvmStatic
    fun getIp(useIPv4: Boolean): String {
        try {
            // Interfaces and addresses are walked in the order the platform returns them, and the
            // first match ends the search. A null enumeration gives "".
            for (networkInterface in NetworkInterface.getNetworkInterfaces() ?: return "") {
                for (address in networkInterface.inetAddresses) {
                    if (address.isLoopbackAddress) {
                        continue
                    }
                    val isIPv4 = address is Inet4Address
                    if (useIPv4 == isIPv4) {
                        // Anything from '%' on is cut off, so an IPv6 address that carries an
                        // interface suffix after '%' is returned without it.
                        return address.hostAddress?.substringBefore('%') ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a `SocketException` while listing interfaces, ends the search
            // with "".
            e.printStackTrace()
        }
        return ""
    }
}
