/*
 * Declares what an HTTP exchange codec offers: writing request headers, creating a request body
 * sink, reading response headers, reporting content length, opening the response body source,
 * exposing its connection and cancelling.
 */
package app.okhttp.codec;

import g7.r0_2;
import g7.v0_2;
import g7.w0_2;

import java.io.IOException;

import k7.k_2;

import t7.b0_2;
import t7.z_2;

public interface ExchangeCodec {
    void cancel();

    z_2 createRequestBody(r0_2 request, long contentLength);

    void a();

    k_2 getConnection();

    void e();

    b0_2 openResponseBodySource(w0_2 response);

    v0_2 readResponseHeaders(boolean expectContinue) throws IOException;

    long reportedContentLength(w0_2 response);

    void writeRequestHeaders(r0_2 request) throws IOException;
}
