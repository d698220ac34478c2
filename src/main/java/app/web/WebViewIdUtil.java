/*
 * Identifies a browser view by its inner web view's hash code, or 0 when either is null.
 */
package app.web;

import web.view.BrowserWebView;

public final class WebViewIdUtil {
    public static int webViewHash(BrowserWebView webview) {
        return (null != webview && null != webview.getWebView() ? webview.getWebView().hashCode() : 0);
    }

}
