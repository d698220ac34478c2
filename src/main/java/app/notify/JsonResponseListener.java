/*
 * Base HTTP listener that parses the response body into a Response2 and passes it to
 * onResponseParsed. Errors go to onRequestFailed. Headers, status, metrics and cancellation are
 * ignored, and onRedirect returns false.
 */
package app.notify;

import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

public abstract class JsonResponseListener implements IHttpEventListener {
    @Override
    public void onHeaderReceived(Headers headers) {

    }

    @Override
    public void onBodyReceived(byte[] bytes, int length) {
        Response2 response;
        // A null body parses as empty, giving a Response2 with code -1.
        if (bytes == null) response = Response2.parse("");
        else response = Response2.parse(new String(bytes));
        onResponseParsed(response);
    }

    @Override
    public void onError(int errorCode, String message) {
        onRequestFailed(errorCode, message);
    }

    @Override
    public boolean onRedirect(String url) {
        return false;
    }

    @Override
    public void onStatusMessage(String protocol, int statusCode, String statusText) {

    }

    @Override
    public void onMetrics(IHttpConnectionMetrics iHttpConnectionMetrics) {
    }

    @Override
    public void onRequestCancel() {
    }

    protected abstract void onResponseParsed(Response2 msgResponse);

    protected abstract void onRequestFailed(int code, String msg);
}
