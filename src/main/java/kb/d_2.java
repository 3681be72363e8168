package kb;

import okhttp3.Request;
import okhttp3.Response;

import okio.Sink;
import okio.Source;

/**
 * Carries one HTTP exchange: write request headers and body, read response headers and body, or
 * cancel.
 */
public interface d_2 {

  /** Create and return a sink to which the request body can be written. */
  Sink d(Request request, long contentLength);

  /** Writes the request headers to the underlying connection. */
  void a(Request request);

  void b();

  void c();

  /** Reads and returns the response headers. */
  Response.Builder g(boolean expectContinue);

  /** Returns the connection that carries this exchange. */
  okhttp3.internal.connection.RealConnection h();

  /** Returns a stream that reads the response body. */
  Source f(Response response);

  long e(Response response);

  /** Cancel this stream. Resources held by this stream will be cleaned up. */
  void cancel();
}
