/*
 * Receives the events of the GET request sent by JumpNetworkTask and ignores them all. Each
 * callback is empty except onRedirect, which returns false for any URL. The helper passed to the
 * constructor is not kept.
 */
package app.webwindow.jump;

import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

class JumpHttpListener implements IHttpEventListener {

    JumpHttpListener(JumpSupportHelper ctx) {
    }


    @Override
    public void onBodyReceived(byte[] body, int length) {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onHeaderReceived(Headers headers) {
    }

    @Override
    public void onMetrics(IHttpConnectionMetrics metrics) {
    }

    @Override
    public boolean onRedirect(String url) {
        return false;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onStatusMessage(String message, int code, String type) {
    }
}
