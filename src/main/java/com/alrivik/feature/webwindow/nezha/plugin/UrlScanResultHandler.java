/*
 * Routes a finished URL scan back to UrlSecurityPlugin, choosing the display path by the window
 * type fixed at construction. A null scan result, or a window that is neither a SearchPageWindow
 * nor a WebWindow, ends the callback with no action.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.urlsecurity.ScanResultCallback;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

public final class UrlScanResultHandler implements ScanResultCallback {
    public final UrlSecurityPlugin scanHandler;
    public final AbsWindow window;

    public UrlScanResultHandler(final UrlSecurityPlugin scanHandler, final AbsWindow window) {
        this.scanHandler = scanHandler;
        this.window = window;
    }

    @Override
    public final void onScanResult(final String str, final UrlScanInfo urlScanInfo, final boolean isRetry) {
        if (urlScanInfo != null) {
            if (window instanceof SearchPageWindow) {
                // Search page windows call showSecurityResult through ThreadManager.x with 800L as
                // an extra argument. SearchPageWindow is tested first, so it wins if a window
                // matches both types.
                ThreadManager.x(2, () -> UrlSecurityPlugin.showSecurityResult(scanHandler, str, urlScanInfo, isRetry), 800L);
            } else if (window instanceof WebWindow) {
                ThreadManager.r(2, () -> UrlSecurityPlugin.showSecurityResultOnRetry(scanHandler, str, urlScanInfo, isRetry));
            }
        }
    }
}
