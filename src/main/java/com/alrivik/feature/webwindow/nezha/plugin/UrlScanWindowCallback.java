/*
 * Runs once the current window is known after first layout, and starts a background URL scan for
 * it. The scan is skipped when the captured web view is null or destroyed, or when the owner
 * carries the compassReader header. Otherwise it scans the manager's current origin URL rather
 * than the web view's URL, and sends the result to a UrlScanResultHandler bound to the owner and
 * window.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.alrivik.feature.urlsecurity.ScanResultCallback;
import com.alrivik.feature.urlsecurity.UrlScanManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

public final class UrlScanWindowCallback implements ValueCallback {
    public final UrlSecurityPlugin.UrlSecurityLoadListener errorListener;
    public final WebView webView;

    public UrlScanWindowCallback(UrlSecurityPlugin.UrlSecurityLoadListener listener, WebView view) {
        errorListener = listener;
        webView = view;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow window = (AbsWindow) obj;
        UrlSecurityPlugin.UrlSecurityLoadListener listener = errorListener;
        listener.getClass();
        WebView view = webView;
        if (view != null && !view.isDestroied()) {
            if (!UrlSecurityPlugin.isCompassReaderOf(listener.owner)) {
                UrlScanManager instance = UrlScanManager.getInstance();
                String originUrl = UrlScanManager.getInstance().getCurrentOriginUrl();
                ScanResultCallback callback = new UrlScanResultHandler(listener.owner, window);
                instance.getClass();
                // The origin URL is read before posting, so the posted task scans the value
                // current at this moment.
                ThreadManager.post(1, () -> UrlScanManager.requestScan(instance, originUrl, false, false, callback));
            }
        }
    }
}
