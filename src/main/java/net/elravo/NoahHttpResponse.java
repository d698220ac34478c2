/*
 * Wraps a unet HttpResponse as the SDK's IResponse, reading status, body, stream, headers and
 * error message from it on each call.
 */
package net.elravo;

import com.elravo.api.delegate.IResponse;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

class NoahHttpResponse implements IResponse {
    final HttpResponse response;

    /**
     * Only the response is stored, and no getter caches anything.
     */
    NoahHttpResponse(NoahHttpDelegate noahHttpDelegate, HttpResponse response) {
        this.response = response;
    }

    @Override
    public int getResponseCode() {
        return response.statusCode();
    }

    @Override
    public InputStream getInputStream() {
        HttpResponseBody body = response.responseBody();
        // A response without a body yields a null stream rather than an exception.
        return body == null ? null : body.syncBodyStream();
    }

    @Override
    public byte[] getBody() {
        return response.data();
    }

    @Override
    public String getErrorMessage() {
        return response.error().getMessage();
    }

    @Override
    public String getHeader(String key) {
        return response.getHeaderValue(key);
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return response.headers().toMap();
    }
}
