/*
 * Adapts requests built as OssHttpRequest onto the unet HTTP client and returns each reply as an
 * OssHttpResponse. execute3 copies the timeouts, body, URL, method and headers into a new
 * HttpRequest and runs it synchronously. It keeps that request in a field so cancel can stop it
 * from another call. The timeout setters take effect on the next execute3.
 */
package net.lorralin;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.adapter.network.Response;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;

import java.io.File;

import net.client.HttpClient2;
import net.client.Headers2;
import net.client.Request2;

public class OssHttpClient implements HttpClient2 {

    private int connectTimeout = 15 * 1_000;
    private int readTimeout = 30 * 1_000;

    private HttpRequest request;

    /**
     * Does nothing before the first execute3; after that it cancels the most recently built
     * request.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public Response execute3(Request2 request) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.connectTimeout(connectTimeout)
                .readTimeout(readTimeout);

        // Any other Request2 implementation fails this cast with a ClassCastException.
        OssHttpRequest ossRequest = (OssHttpRequest) request;
        String contentType = "application/octet-stream";
        for (Headers2.Header header : ((ResponseHeaders)ossRequest.getHeaders()).getHeaders()) {
            // The first Content-Type header with a non-empty value wins, and the name is matched
            // case-sensitively. Without such a header the body is sent as
            // application/octet-stream.
            if (TextUtils.equals(header.name(), "Content-Type") && !TextUtils.isEmpty(header.value())) {
                contentType = header.value();
                break;
            }
        }
        // Body sources are tried in order: byte array, then file path, then a stream with a
        // positive length. If none is set, nothing is uploaded.
        if (ossRequest.getBody() != null) {
            builder.upload(ossRequest.getBody())
                    .contentType(contentType);
        } else if (ossRequest.getFilePath() != null) {
            builder.upload(new File(ossRequest.getFilePath()))
                    .contentType(contentType);
        } else if (ossRequest.getBodyStream() != null && ossRequest.getBodyLength() > 0) {
            builder.upload(ossRequest.getBodyStream())
                    .contentType(contentType);
        }

        builder.url(ossRequest.getUrl())
                .method(ossRequest.getMethod());
        // Every header, Content-Type included, is also copied onto the request.
        for (Headers2.Header header: ((ResponseHeaders)ossRequest.getHeaders()).getHeaders()) {
            builder.addHeader(header.name(), header.value());
        }

        // kept so that cancel() can stop the running request
        this.request = builder.build();
        HttpResponse httpResponse = this.request.execute();
        int respCode = httpResponse.statusCode();
        OssHttpResponse response = new OssHttpResponse(httpResponse, new ResponseHeaders(httpResponse.headers()));
        return response;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
