package ssl.alpn

import http.HttpProtocol
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import platform.ConscryptSupport
import platform.TlsPlatform

/**
 * ALPN through Conscrypt's static helpers. Sockets that Conscrypt does not own are ignored.
 */
class ConscryptAlpnProvider : AlpnProvider {
    companion object Factory {
        /**
         * Returns null when Conscrypt is unsupported, so callers get no provider at all.
         */
        fun buildIfAvailable(): AlpnProvider? {
            return if (ConscryptSupport.isSupported()) {
                ConscryptAlpnProvider()
            } else {
                null
            }
        }
    }

    override fun setApplicationProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<HttpProtocol>) {
        // Sockets from other providers are left unchanged, with no error.
        if (!supportsSocket(sslSocket)) return;

        // Enable session tickets and ALPN
        Conscrypt.setUseSessionTickets(sslSocket, true)

        val names = TlsPlatform.protocolNames(protocols).toTypedArray()
        Conscrypt.setApplicationProtocols(sslSocket, names)
    }

    override fun getApplicationProtocol(sslSocket: SSLSocket): String? {
        // Returns null for foreign sockets rather than calling Conscrypt on them.
        return if (supportsSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }
    }

    override fun supportsSocket(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun isAvailable(): Boolean {
        return ConscryptSupport.isSupported()
    }
}
