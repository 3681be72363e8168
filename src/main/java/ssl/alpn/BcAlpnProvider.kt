package ssl.alpn

import http.HttpProtocol
import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket
import platform.BcSupport
import platform.TlsPlatform

/**
 * ALPN through the Bouncy Castle JSSE socket API. It only acts on sockets that are BCSSLSocket
 * instances.
 */
class BcAlpnProvider : AlpnProvider {
    companion object Factory {
        fun buildIfAvailable(): AlpnProvider? {
            return if (BcSupport.isSupported()) BcAlpnProvider() else null
        }
    }

    override fun setApplicationProtocols(sslSocket: SSLSocket, route: String?, protocols: List<HttpProtocol>) {
        if (supportsSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket

            // Enable ALPN
            val parameters = bcSocket.parameters
            val names = TlsPlatform.protocolNames(protocols).toTypedArray()
            // The edited parameters are assigned back to the socket, so the change does not depend
            // on the fetched object being live.
            parameters.setApplicationProtocols(names)
            bcSocket.parameters = parameters
        }
    }

    /**
     * There is no supportsSocket check here, so a socket that is not a BCSSLSocket fails the cast.
     * An empty negotiated protocol is reported as null.
     */
    override fun getApplicationProtocol(sslSocket: SSLSocket): String? {
        val socket = sslSocket as BCSSLSocket
        return socket.applicationProtocol.takeIf { it != null && !it.isEmpty() }
    }

    override fun supportsSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun isAvailable(): Boolean {
        return BcSupport.isSupported()
    }
}
