/*
 * Lets OkHttp negotiate ALPN on Bouncy Castle JSSE sockets through its SocketAdapter interface.
 * buildIfAvailable returns an instance only when BouncyCastlePlatform reports support.
 * configureTlsExtensions writes the protocol list into a socket's parameters, and
 * getSelectedProtocol reads the negotiated result afterward.
 */
package ssl.alpn

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import org.bouncycastle.jsse.BCSSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter

class BcAlpnProvider : SocketAdapter {
    companion object Factory {
        fun buildIfAvailable(): SocketAdapter? {
            return if (BouncyCastlePlatform.isSupported) BcAlpnProvider() else null
        }
    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, route: String?, protocols: List<Protocol>) {
        // Sockets from other providers are left untouched.
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket

            // Enable ALPN
            val parameters = bcSocket.parameters
            // Converts the protocols to ALPN names, sets them on the parameters and writes the
            // parameters back through the setter so the socket uses the new list.
            val names = Platform.alpnProtocolNames(protocols).toTypedArray()
            parameters.setApplicationProtocols(names)
            bcSocket.parameters = parameters
        }
    }

    /**
     * There is no matchesSocket check here, so a socket that is not a BCSSLSocket fails the cast.
     * An empty negotiated protocol is reported as null.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val socket = sslSocket as BCSSLSocket
        return socket.applicationProtocol.takeIf { it != null && !it.isEmpty() }
    }

    /**
     * Returning null means this adapter supplies no trust manager.
     */
    override fun trustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun isSupported(): Boolean {
        return BouncyCastlePlatform.isSupported
    }
}
