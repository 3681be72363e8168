/*
 * Runs a real TLS handshake over loopback for each ALPN socket adapter, once with BouncyCastle's
 * JSSE provider and once with Conscrypt. Before each test it removes Conscrypt from the JVM
 * provider list, so that the server side uses the JDK's providers. After each test it puts the
 * removed provider back in its old place. handshake starts a server thread that accepts a single
 * connection, makes the adapter offer its protocols on the client socket, and returns the protocol
 * that the adapter reports after the handshake.
 */
package ssl.alpn;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import okhttp3.Protocol;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.conscrypt.Conscrypt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AlpnProviderTest {
  private Provider[] installed;

  /** Robolectric tests leave Conscrypt installed as the JVM's first provider: run on the JDK's own. */
  @Before
  public void useJdkProviders() {
    // Taken before the removal, so the saved order still includes Conscrypt.
    installed = Security.getProviders();
    Security.removeProvider("Conscrypt");
  }

  @After
  public void restoreProviders() {
    for (int i = 0; i < installed.length; i++) {
      // insertProviderAt takes 1-based positions and returns -1 for a provider that is already
      // installed. So only the removed provider is actually re-added, at its old position.
      Security.insertProviderAt(installed[i], i + 1);
    }
  }

  @Test
  public void bouncyCastleProviderGetsProtocolPickedFromItsList() throws Exception {
    assertEquals("http/1.1", handshake(BcAlpnProvider.Factory.buildIfAvailable(), new BouncyCastleJsseProvider()));
  }

  @Test
  public void conscryptProviderGetsProtocolPickedFromItsList() throws Exception {
    assertEquals("http/1.1", handshake(ConscryptAlpnProvider.Factory.buildIfAvailable(), Conscrypt.newProvider()));
  }

  /** Offers h2 and http/1.1 as OkHttp does, to a server that speaks only http/1.1. */
  private static String handshake(SocketAdapter adapter, Provider provider) throws Exception {
    HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
    HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
    // Port 0 picks a free ephemeral port, and the socket is bound to loopback with a backlog of 1.
    try (SSLServerSocket serverSocket = (SSLServerSocket) server.sslContext().getServerSocketFactory()
        .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      CompletableFuture<Void> served = CompletableFuture.runAsync(() -> {
        try (SSLSocket accepted = (SSLSocket) serverSocket.accept()) {
          SSLParameters parameters = accepted.getSSLParameters();
          // Because the server lists only http/1.1, ALPN must settle on it even though the client
          // offers h2 first.
          parameters.setApplicationProtocols(new String[] {"http/1.1"});
          accepted.setSSLParameters(parameters);
          accepted.startHandshake();
          // Blocks until the client closes the socket, which keeps the server's side open while
          // the client reads the selected protocol.
          accepted.getInputStream().read();
        } catch (Exception e) {
          // runAsync cannot throw checked exceptions. The wrapped failure surfaces at served.get()
          // as an ExecutionException and fails the test.
          throw new RuntimeException(e);
        }
      });
      SSLContext context = SSLContext.getInstance("TLS", provider);
      // The client trusts only the freshly generated certificate, which is valid for localhost.
      context.init(null, new TrustManager[] {new HandshakeCertificates.Builder()
          .addTrustedCertificate(certificate.certificate()).build().trustManager()}, null);
      try (SSLSocket socket = (SSLSocket) context.getSocketFactory()
          .createSocket(serverSocket.getInetAddress(), serverSocket.getLocalPort())) {
        // The adapter sets the host name and the ALPN list on the socket, and it must do so before
        // startHandshake.
        adapter.configureTlsExtensions(socket, "localhost", Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
        socket.startHandshake();
        String selected = adapter.getSelectedProtocol(socket);
        // Closing comes before served.get(), because the server's read returns only when the
        // client has gone; the reverse order would wait forever.
        socket.close();
        served.get();
        return selected;
      }
    }
  }
}
