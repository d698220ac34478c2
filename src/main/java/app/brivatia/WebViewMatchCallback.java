/*
 * Checks one window passed in by a window traversal and dismisses the current banner when that
 * window hosts the given WebView; other windows and other types are ignored.
 */
package app.brivatia;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.Objects;

public final class WebViewMatchCallback implements ValueCallback {
    /**
     * Compared by reference with each window's browser view.
     */
    public final WebView webView;

    public WebViewMatchCallback(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // value must be an AbsWindow, or the cast throws.
        AbsWindow abswindow = (AbsWindow) value;

        WebView webView = this.webView;
        boolean isSearchWindow = abswindow instanceof BaseSearchWebWindow;
        boolean flag = false;

        if (isSearchWindow) {
            BaseSearchWebWindow baseSearchWebWindow = (BaseSearchWebWindow) abswindow;
            // Each link of the chain is null-checked, so a search window that lacks a container, a
            // main content view or a WebView does not match.
            if (baseSearchWebWindow.getContentContainer() != null &&
                baseSearchWebWindow.getContentContainer().getMainContentWebView() != null &&
                baseSearchWebWindow.getContentContainer().getMainContentWebView().getWebView() != null &&
                baseSearchWebWindow.getContentContainer().getMainContentWebView().getWebView().getBrowserWebView() == webView) {
                flag = true;
            }
        } else if (abswindow instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) abswindow;
            if (webWindow.getWebView() != null &&
                webWindow.getWebView().getBrowserWebView() == webView) {
                flag = true;
            }
        }

        // A match dismisses whatever banner is showing, without checking which window it belongs
        // to.
        if (flag) {
            Objects.toString(Thread.currentThread());
            PopupBannerManager2.onWindowChanged(abswindow);
            PopupBannerManager2.dismiss();
        }
    }
}
