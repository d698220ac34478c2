/*
 * Adapts a builder-based HTTP client to the HttpConnection interface. The setters only configure
 * the request builder; writeBody builds the request, executes it and stores the response; the
 * getters then read that stored response. Method, timeouts and headers must be set before
 * writeBody, because the request is built there. Any response accessor called before writeBody
 * sees a null response.
 */
package app.analytics;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;

import app.http3.HttpConnection;

import java.io.IOException;
import java.net.ProtocolException;

public class DrcHttpConnection implements HttpConnection {

    private HttpRequest request;
    private HttpResponse response;
    /**
     * Collects every setting until writeBody turns it into the single request this connection
     * sends.
     */
    private HttpRequest.Builder requestBuilder = new HttpRequest.Builder();

    public DrcHttpConnection(String url) {
        this.requestBuilder.url(url);
        // HTTP/2 is turned off, certificate errors are not ignored, and metrics are tagged with a
        // fixed label.
        this.requestBuilder.disableHttp2(true).ignoreSSLError(false).metricLogTag("AC_DRC");
    }

    @Override
    public void setRequestMethod2(String method) throws ProtocolException {
        this.requestBuilder.method(method);
    }

    @Override
    public void setConnectTimeout(int connectTimeMs) {
        this.requestBuilder.connectTimeout(connectTimeMs);
    }

    @Override
    public void setReadTimeout(int timeoutMs) {
        this.requestBuilder.readTimeout(timeoutMs);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        this.requestBuilder.addHeader(field, newValue);
    }

    @Override
    public void writeBody(byte[] data) throws IOException {
        // This is the only place request and response are assigned, so a second call builds and
        // executes a new request and replaces the earlier response.
        this.request = this.requestBuilder.upload(data).build();
        this.response = this.request.execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (this.response == null) {
            throw new IOException("no response");
        }

        return this.response.statusCode();
    }

    @Override
    public String readResponseBody() throws IOException {
        if (this.response == null) {
            throw new IOException("no response");
        }
        // A response without a body is reported with the client's error value appended to the
        // message.
        if (this.response.responseBody() == null) {
            throw new IOException("empty body:" + this.response.error());
        }

        try {
            return this.response.responseBody().syncBodyStreamString();
        } catch (HttpException e) {
            // The body read's own failure reaches callers as the IOException this method declares.
            throw new IOException(e);
        }
    }

    @Override
    public void disconnect() {
        // Before writeBody there is no request, so disconnect does nothing.
        if (this.request != null) {
            this.request.cancel();
        }
    }

    @Override
    public boolean hasResponseBody() {
        // True only once a response exists and its error equals HttpException.OK.
        return this.response != null && this.response.error() == HttpException.OK;
    }

    @Override
    public String getResponseMessage() {
        // A response that carries an error yields that error's text; a missing response and a null
        // error each get their own fixed message.
        if (this.response != null && this.response.error() != null) {
            return this.response.error().toString();
        } else if (this.response == null) {
            return "response is null!";
        } else if (this.response.error() == null) {
            return "error is null!";
        }

        return "unKnow";
    }

    @Override
    public int getReadTimeout() {
        // Returns the stored response's error code, or -999 when there is no response or no error.
        if (this.response != null && this.response.error() != null) {
            return this.response.error().errorCode();
        }

        return -999;
    }

    @Override
    public boolean isConnected() {
        return true;
    }
}
