/*
 * Adapts the HTTP event listener so that subclasses only see the response body as a string.
 * Received bytes are cut to the reported count, decoded, and passed to onBodyText, or null is
 * passed when no bytes remain. Every other event is ignored, and onRedirect always returns false.
 */
package app.utoken3;

import app.net.params.CommonParams;

import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

public abstract class TextBodyListener implements IHttpEventListener {
    /**
     * Receives the decoded body, or null for an absent or empty body; it is called once for each
     * onBodyReceived.
     */
    protected abstract void onBodyText(String text);

    @Override // com.uc.base.net.IHttpEventListener
    public void onBodyReceived(byte[] bytes, int count) {
        byte[] byteBody = CommonParams.truncate(bytes, count);
        String res = null;
        if (byteBody != null && byteBody.length > 0 && byteBody.length > 0) {
            // new String(byte[]) decodes with the platform default charset.
            res = new String(byteBody);
        }
        onBodyText(res);
    }

    @Override // com.uc.base.net.IHttpEventListener
    public boolean onRedirect(String url) {
        return false;
    }

    @Override // com.uc.base.net.IHttpEventListener
    public void onStatusMessage(String protocol, int statusCode, String statusText) {
    }

    @Override // com.uc.base.net.IHttpEventListener
    public void onMetrics(IHttpConnectionMetrics iHttpConnectionMetrics) {
    }

    @Override // com.uc.base.net.IHttpEventListener
    public void onHeaderReceived(Headers headers) {
    }

    @Override // com.uc.base.net.IHttpEventListener
    public void onError(int errorCode, String message) {
    }

    @Override // com.uc.base.net.IHttpEventListener
    public void onRequestCancel() {
    }
}
