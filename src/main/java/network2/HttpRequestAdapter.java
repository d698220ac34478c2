/*
 * Adapts a NetworkRequest to HttpClientAsync. The setters store the URL, method, content type,
 * encoding and body, send builds and fires the request, and the client's callbacks are routed back
 * to the source. Each callback that forwards data casts the source to Request, so the source
 * passed in must also be a Request. Timeouts and the metrics tag go straight to the client and are
 * not stored.
 */
package network2;

import android.os.Looper;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;
import com.uc.minigame.network.Request;

import network.Client2;
import network.NetworkRequest;

import java.util.HashMap;

public class HttpRequestAdapter implements Client2, IHttpEventListener {
    private String url;
    private NetworkRequest source;

    private HttpClientAsync client;

    private String method;

    private String contentType;
    private String acceptEncoding;

    private byte[] body;

    public HttpRequestAdapter(NetworkRequest source) {
        this.source=source;
        // Callbacks are delivered on the creating thread's Looper when it has one, otherwise on
        // the main thread.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        client = new HttpClientAsync(this, looper);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setConnectionTimeout(int timeout) {
        client.setConnectionTimeout(timeout);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMetricsTag(String tag) {
        client.setMetricsTAG(tag);
    }

    public void setSocketTimeout(int timeout) {
        client.setSocketTimeout(timeout);
    }

    /**
     * The stored fields are read only here, so all setters must be called before send.
     */
    public void send() {
        IRequest request = client.getRequest(url);
        request.setMethod(method);
        request.setContentType(contentType);
        request.setAcceptEncoding(acceptEncoding);
        // Every request also carries an Accept-Charset UTF-8 header.
        request.addHeader("Accept-Charset", "UTF-8");

        // A null or zero-length body means no body provider is set at all.
        if (body != null && body.length > 0) {
            request.setBodyProvider(body);
        }
        client.sendRequest(request);
    }

    @Override
    public void onBodyReceived(byte[] data, int statusCode) {
        // Passes the raw response bytes and the HTTP status code to the source for parsing.
        Request source2 = (Request) source;
        source2.parseResult(data, statusCode);
    }

    @Override
    public void onError(int error, String errorMsg) {
        Request source2 = (Request) source;
        source2.onHttpError(error, errorMsg);

    }

    @Override
    public void onHeaderReceived(Headers headers) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (headers != null) {
            for (Headers.Header header : headers.getAllHeaders()) {
                hashMap.put(header.getName(), header.getValue());
            }
        }
    }

    @Override
    public void onMetrics(IHttpConnectionMetrics iHttpConnectionMetrics) {

    }

    @Override
    public boolean onRedirect(String url) {
        // Every redirect gets false back; what that does is decided by HttpClientAsync.
        return false;
    }

    @Override
    public void onRequestCancel() {
        Request source2 = (Request) source;
        source2.onCancel();
    }

    @Override
    public void onStatusMessage(String message, int progress, String msg) {
        Request source2 = (Request) source;
        source2.onProgress(message, progress, msg);
    }
}
