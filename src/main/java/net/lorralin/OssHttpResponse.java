/*
 * Exposes a unet HttpResponse through the OSS Response interface and pairs it with the
 * ResponseHeaders parsed from it. A null response body makes body and bodyString return null and
 * makes bodyLength return 0.
 */
package net.lorralin;

import com.alibaba.sdk.android.oss.adapter.network.Response;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpResponse;

import java.io.InputStream;

import net.client.Headers2;

public class OssHttpResponse implements Response {

    private final Headers2 headers;
    private final HttpResponse httpResponse;

    public OssHttpResponse(HttpResponse httpResponse, Headers2 headers) {
        this.headers = headers;
        this.httpResponse = httpResponse;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    @Override
    public InputStream body() {
        if (this.httpResponse.responseBody() == null) {
            return null;
        }
        InputStream is = this.httpResponse.responseBody().syncBodyStream();
        return is;
    }

    @Override
    public long bodyLength() {
        if (this.httpResponse.responseBody() == null) {
            return 0;
        }
        // The length comes from the content-length header, so it is -1 when that header was
        // missing or was not a number.
        return ((ResponseHeaders)headers).getContentLength();
    }

    @Override
    public String bodyString() {
        if (this.httpResponse.responseBody() == null) {
            return null;
        }
        String bodyText = null;
        try {
            // An HttpException while reading the text is caught, which leaves null as the result.
            bodyText = this.httpResponse.responseBody().syncBodyStreamString();
        } catch (HttpException e) {
        }
        return bodyText;
    }

    @Override
    public int code() {
        return this.httpResponse.statusCode();
    }

    @Override
    public String header(String name) {
        for (Headers2.Header header : ((ResponseHeaders) headers).getHeaders()) {
            // Names match case-sensitively and the first of any duplicates wins; a null name
            // throws NullPointerException.
            if (name.equals(header.name())) {
                return header.value();
            }
        }
        return null;
    }

    @Override
    public Headers2 headers() {
        return this.headers;
    }
}
