package kb;

import eb.c0_2;
import eb.d0_2;
import eb.e0_2;
import eb.f0_2;
import eb.x_2;

import java.net.ProtocolException;
import java.util.Objects;

import rb.o_2;

/**
 * This is the last interceptor in the chain. It makes a network call to the server.
 */
public final class b_2 implements x_2 {
  // When set, a 101 response gets an empty body instead of the exchange's body
  private final boolean b;

  public b_2(boolean b) {
    this.b = b;
  }

  @Override public e0_2 a(x_2.a_2 chain) {
    try {
      g_2 realChain = (g_2) chain;
      jb.c_2 exchange = realChain.g();
      c0_2 request = realChain.i();
      d0_2 requestBody = request.a();

      // Taken before the headers are written and stored on the response as its send time.
      long sentRequestMillis = System.currentTimeMillis();

      exchange.t(request);

      // Makes exchange.r() run exactly once, right after the first response headers are read.
      boolean headersStartPending = true;
      e0_2.a_2 responseBuilder = null;
      // The body path only runs when f_2.a accepts the request method and a body exists.
      if (f_2.a(request.g()) && requestBody != null) {
        // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
        // Continue" response before transmitting the request body. If we don't get that, return
        // what we did get (such as a 4xx response) without ever transmitting the request body.
        if (ta.g_2.l("100-continue", request.d("Expect"), true)) {
          exchange.f();
          responseBuilder = exchange.p(true);
          exchange.r();
          headersStartPending = false;
        }

        if (responseBuilder == null) {
          if (requestBody.f()) {
            // Prepare a duplex body so that the application can send a request body later.
            exchange.f();
            rb.f_2 bufferedRequestBody = o_2.a(exchange.c(request, true));
            requestBody.h(bufferedRequestBody);
          } else {
            // Write the request body if the "Expect: 100-continue" expectation was met.
            rb.f_2 bufferedRequestBody = o_2.a(exchange.c(request, false));
            requestBody.h(bufferedRequestBody);
            bufferedRequestBody.close();
          }
        } else {
          exchange.n();
          if (!exchange.h().v()) {
            // If the "Expect: 100-continue" expectation wasn't met, prevent the connection
            // from being reused unless it is multiplexed.
            exchange.m();
          }
        }
      } else {
        exchange.n();
      }

      // A duplex body is finished later by the application, so the request is only closed here for
      // non-duplex or bodiless requests.
      if (requestBody == null || !requestBody.f()) {
        exchange.e();
      }

      if (responseBuilder == null) {
        responseBuilder = Objects.requireNonNull(exchange.p(false));
        if (headersStartPending) {
          exchange.r();
          headersStartPending = false;
        }
      }

      e0_2 response = responseBuilder
          .r(request)
          .i(exchange.h().s())
          .s(sentRequestMillis)
          .q(System.currentTimeMillis())
          .c();

      int code = response.m();
      if (code == 100) {
        // Server sent a 100-continue even though we did not request one. Try again to read the actual
        // response status.
        responseBuilder = Objects.requireNonNull(exchange.p(false));

        if (headersStartPending) {
          exchange.r();
        }

        response = responseBuilder
            .r(request)
            .i(exchange.h().s())
            .s(sentRequestMillis)
            .q(System.currentTimeMillis())
            .c();

        code = response.m();
      }

      exchange.q(response);

      // The body is always replaced: an empty one for 101 when b is set, otherwise the exchange's
      // stream.
      response = b && code == 101
          ? response.V()
              .b(fb.b_2.c)
              .c()
          : response.V()
              .b(exchange.o(response))
              .c();

      // "Connection: close" on either the request or the response stops reuse, as exchange.m()
      // does above.
      if (ta.g_2.l("close", response.f0().d("Connection"), true)
          || ta.g_2.l("close", e0_2.H(response, "Connection", null, 2, null), true)) {
        exchange.m();
      }

      // 204 and 205 must carry no body; an unknown length of -1 passes this check.
      if (code == 204 || code == 205) {
        f0_2 responseBody = response.a();
        if ((responseBody != null ? responseBody.e() : -1L) > 0L) {
          f0_2 reportedBody = response.a();
          throw new ProtocolException(
              "HTTP " + code + " had non-zero Content-Length: " + (reportedBody != null ? Long.valueOf(reportedBody.e()) : null));
        }
      }

      return response;
    } catch (Throwable thrown) {
      // Any throwable, including the checked ProtocolException, propagates unchanged.
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions that the overridden method does not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
