package kb;

import eb.c0_2;
import eb.e0_2;

import rb.a0_2;
import rb.y_2;

/**
 * Carries one HTTP exchange: write request headers and body, read response headers and body, or
 * cancel.
 */
public interface d_2 {

  /** Create and return a sink to which the request body can be written. */
  y_2 d(c0_2 request, long contentLength);

  /** Writes the request headers to the underlying connection. */
  void a(c0_2 request);

  void b();

  void c();

  /** Reads and returns the response headers. */
  e0_2.a_2 g(boolean expectContinue);

  /** Returns the connection that carries this exchange. */
  jb.f_2 h();

  /** Returns a stream that reads the response body. */
  a0_2 f(e0_2 response);

  long e(e0_2 response);

  /** Cancel this stream. Resources held by this stream will be cleaned up. */
  void cancel();
}
