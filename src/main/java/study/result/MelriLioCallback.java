/*
 * Client provider for the controller's pop web view. Overscroll deltas and web view events go
 * through the UC client's own handling first, then to the controller's layer and listener. Both
 * are read at event time and skipped when absent. The web client is always the controller's error
 * client, and the listener argument is unused.
 */
package study.result;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.MelriLioLayer;

class MelriLioCallback extends WebViewClientProvider {

    final MelriLioController owner;

    MelriLioCallback(MelriLioController popwebviewcontroller, WebViewWrapper webviewwrapper) {
        super(webviewwrapper);
        owner = popwebviewcontroller;
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {

            @Override
            public void didOverscroll(int dx, int dy) {
                super.didOverscroll(dx, dy);
                // The reference is null until setLayer runs, and the weak reference can be
                // cleared, so both are checked.
                if (MelriLioController.getLayerRef(owner) != null) {
                    MelriLioLayer layer = MelriLioController.getLayerRef(owner).get();
                    if (layer != null) {
                        layer.notifyVelocityChange(dx, dy);
                    }
                }
            }

            @Override
            public void onWebViewEvent(WebView webview, int eventType, Object data) {
                super.onWebViewEvent(webview, eventType, data);
                if (MelriLioController.getListener(owner) != null) {
                    MelriLioController.getListener(owner).onWebViewEvent(webview, eventType, data);
                }
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener webvieweventlistener) {
        return new MelriLioController.MelriLioErrorClient();
    }

}
