package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * webview container holder
 */
public class WebViewHolder implements SearchWebHost.PictureViewListener {
    private boolean attached = false;
    private WebViewWrapper webViewWrapper;

    /**
     * reload web view
     */
    public void reloadWebView() {
        // Reload does nothing while detached.
        if (webViewWrapper != null) {
            webViewWrapper.reload();
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /** Whether the picture viewer is up: its web view is attached to this holder. */
    public boolean isPictureViewShowing() {
        return isAttached();
    }

    public void detach() {
        webViewWrapper = null;
        attached = false;
    }

    public void attach(WebViewWrapper webViewWrapper) {
        this.webViewWrapper = webViewWrapper;
        attached = true;
    }

}
