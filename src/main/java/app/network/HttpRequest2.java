/*
 * Network client built on HttpClientAsync. The setters for URL, method, content type, encoding and
 * body only store values, and send assembles them into one request. Timeouts and the metrics tag
 * go to the client at once. Response events are forwarded to the target cast to Request: the body
 * goes to parseResponse, errors to onHttpError, cancellation to onCancel and status messages to
 * onProgress. onRedirect returns false for every URL.
 */
package app.network;

import android.os.Looper;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;
import com.uc.miniprogram.network.Request;

import netclient.NetworkClient;
import netclient.RequestTarget;

import java.util.HashMap;

public class HttpRequest2 implements NetworkClient, IHttpEventListener {

    /**
     * Each forwarding callback casts this to Request, so a target of another type throws
     * ClassCastException at its first event.
     */
    private RequestTarget target;

    private HttpClientAsync client;
    private String url;
    private String method;
    private String contentType;
    private String acceptEncoding;
    private byte[] body;

    public HttpRequest2(RequestTarget target) {
        this.target = target;

        // Callbacks are bound to the constructing thread's looper; a thread without one, such as a
        // plain worker thread, falls back to the main looper.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        client = new HttpClientAsync(this, looper);

    }

    @Override
    public void send() {
        // Stored fields are read only here, so they must be set before send; a null or empty body
        // leaves the request without a body provider.
        IRequest request = client.getRequest(url);
        request.setMethod(method);
        request.setContentType(contentType);
        request.setAcceptEncoding(acceptEncoding);
        request.addHeader("Accept-Charset", "UTF-8");
        if (body != null && body.length > 0) {
            request.setBodyProvider(body);
        }
        client.sendRequest(request);
    }

    @Override
    public void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    @Override
    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        // Applied to the client immediately instead of being held until send.
        client.setConnectionTimeout(connectTimeout);
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setMetricsTag(String tag) {
        client.setMetricsTAG(tag);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setSocketTimeout(int socketTimeout) {
        client.setSocketTimeout(socketTimeout);
    }

    @Override
    public void onBodyReceived(byte[] bytes, int i) {
        Request req = (Request) target;
        req.parseResponse(bytes, i);
    }

    @Override
    public void onError(int i, String s) {
        Request req = (Request) target;
        req.onHttpError(i, s);
    }

    @Override
    public void onHeaderReceived(Headers headers) {
        HashMap<String, String> heads = new HashMap<>();
        if (headers != null) {
            for (Headers.Header header : headers.getAllHeaders()) {
                heads.put(header.getName(), header.getValue());
            }
        }
    }

    @Override
    public void onMetrics(IHttpConnectionMetrics iHttpConnectionMetrics) {

    }

    @Override
    public boolean onRedirect(String s) {
        return false;
    }

    @Override
    public void onRequestCancel() {
        Request req = (Request) target;
        req.onCancel();
    }

    @Override
    public void onStatusMessage(String method, int reason, String headers) {
        Request req = (Request) target;
        req.onProgress(method, reason, headers);
    }
}
