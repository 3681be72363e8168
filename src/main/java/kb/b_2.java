package kb;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.net.ProtocolException;
import java.util.Objects;

import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Okio;

/**
 * This is the last interceptor in the chain. It makes a network call to the server.
 */
public final class b_2 implements Interceptor {
  // When set, a 101 response gets an empty body instead of the exchange's body
  private final boolean b;

  public b_2(boolean b) {
    this.b = b;
  }

  @Override public Response intercept(Interceptor.Chain chain) {
    try {
      RealInterceptorChain realChain = (RealInterceptorChain) chain;
      okhttp3.internal.connection.Exchange exchange = realChain.getExchange$okhttp();
      Request request = realChain.request();
      RequestBody requestBody = request.body();

      // Taken before the headers are written and stored on the response as its send time.
      long sentRequestMillis = System.currentTimeMillis();

      exchange.writeRequestHeaders(request);

      // Makes exchange.responseHeadersStart() run exactly once, right after the first response headers are read.
      boolean headersStartPending = true;
      Response.Builder responseBuilder = null;
      // The body path only runs when HttpMethod.permitsRequestBody accepts the request method and a body exists.
      if (HttpMethod.permitsRequestBody(request.method()) && requestBody != null) {
        // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
        // Continue" response before transmitting the request body. If we don't get that, return
        // what we did get (such as a 4xx response) without ever transmitting the request body.
        if (kotlin.text.StringsKt.equals("100-continue", request.header("Expect"), true)) {
          exchange.flushRequest();
          responseBuilder = exchange.readResponseHeaders(true);
          exchange.responseHeadersStart();
          headersStartPending = false;
        }

        if (responseBuilder == null) {
          if (requestBody.isDuplex()) {
            // Prepare a duplex body so that the application can send a request body later.
            exchange.flushRequest();
            okio.BufferedSink bufferedRequestBody = Okio.buffer(exchange.createRequestBody(request, true));
            requestBody.writeTo(bufferedRequestBody);
          } else {
            // Write the request body if the "Expect: 100-continue" expectation was met.
            okio.BufferedSink bufferedRequestBody = Okio.buffer(exchange.createRequestBody(request, false));
            requestBody.writeTo(bufferedRequestBody);
            bufferedRequestBody.close();
          }
        } else {
          exchange.noRequestBody();
          if (!exchange.getConnection$okhttp().isMultiplexed()) {
            // If the "Expect: 100-continue" expectation wasn't met, prevent the connection
            // from being reused unless it is multiplexed.
            exchange.noNewExchangesOnConnection();
          }
        }
      } else {
        exchange.noRequestBody();
      }

      // A duplex body is finished later by the application, so the request is only closed here for
      // non-duplex or bodiless requests.
      if (requestBody == null || !requestBody.isDuplex()) {
        exchange.finishRequest();
      }

      if (responseBuilder == null) {
        responseBuilder = Objects.requireNonNull(exchange.readResponseHeaders(false));
        if (headersStartPending) {
          exchange.responseHeadersStart();
          headersStartPending = false;
        }
      }

      Response response = responseBuilder
          .request(request)
          .handshake(exchange.getConnection$okhttp().handshake())
          .sentRequestAtMillis(sentRequestMillis)
          .receivedResponseAtMillis(System.currentTimeMillis())
          .build();

      int code = response.code();
      if (code == 100) {
        // Server sent a 100-continue even though we did not request one. Try again to read the actual
        // response status.
        responseBuilder = Objects.requireNonNull(exchange.readResponseHeaders(false));

        if (headersStartPending) {
          exchange.responseHeadersStart();
        }

        response = responseBuilder
            .request(request)
            .handshake(exchange.getConnection$okhttp().handshake())
            .sentRequestAtMillis(sentRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build();

        code = response.code();
      }

      exchange.responseHeadersEnd(response);

      // The body is always replaced: an empty one for 101 when b is set, otherwise the exchange's
      // stream.
      response = b && code == 101
          ? response.newBuilder()
              .body(okhttp3.internal.Util.EMPTY_RESPONSE)
              .build()
          : response.newBuilder()
              .body(exchange.openResponseBody(response))
              .build();

      // "Connection: close" on either the request or the response stops reuse, as exchange.noNewExchangesOnConnection()
      // does above.
      if (kotlin.text.StringsKt.equals("close", response.request().header("Connection"), true)
          || kotlin.text.StringsKt.equals("close", response.header("Connection"), true)) {
        exchange.noNewExchangesOnConnection();
      }

      // 204 and 205 must carry no body; an unknown length of -1 passes this check.
      if (code == 204 || code == 205) {
        ResponseBody responseBody = response.body();
        if ((responseBody != null ? responseBody.contentLength() : -1L) > 0L) {
          ResponseBody reportedBody = response.body();
          throw new ProtocolException(
              "HTTP " + code + " had non-zero Content-Length: " + (reportedBody != null ? Long.valueOf(reportedBody.contentLength()) : null));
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
