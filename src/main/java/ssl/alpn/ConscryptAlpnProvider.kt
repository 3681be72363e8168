/*
 * Lets OkHttp configure and read ALPN on Conscrypt sockets through the SocketAdapter interface,
 * with buildIfAvailable returning an instance only when ConscryptPlatform is supported. Both
 * socket-handling methods first check Conscrypt.isConscrypt, so other sockets are skipped by
 * configureTlsExtensions and yield null from getSelectedProtocol.
 */
package ssl.alpn

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import org.conscrypt.Conscrypt
import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter

class ConscryptAlpnProvider : SocketAdapter {
    companion object Factory {
        fun buildIfAvailable(): SocketAdapter? {
            return if (ConscryptPlatform.isSupported) {
                ConscryptAlpnProvider()
            } else {
                null
            }
        }
    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!matchesSocket(sslSocket)) return;

        // Enable session tickets and ALPN
        Conscrypt.setUseSessionTickets(sslSocket, true)

        // Protocol values become the ALPN names that Conscrypt advertises during the handshake.
        val names = Platform.alpnProtocolNames(protocols).toTypedArray()
        Conscrypt.setApplicationProtocols(sslSocket, names)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return if (matchesSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }
    }

    /**
     * Returning null means no trust manager is taken from the factory here.
     */
    override fun trustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun isSupported(): Boolean {
        return ConscryptPlatform.isSupported
    }
}
