/*
 * Wraps a content web view so that releasing its resources can be queued as a task; run passes the
 * stored view to releaseResources.
 */
package airship;

import com.alrivik.feature.airship.widget.webview.AirShipContentWebView;

public final class AirShipWebViewRunnable implements Runnable {
    public final AirShipContentWebView webView;

    public AirShipWebViewRunnable(AirShipContentWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        AirShipContentWebView.releaseResources(this.webView);
    }
}
