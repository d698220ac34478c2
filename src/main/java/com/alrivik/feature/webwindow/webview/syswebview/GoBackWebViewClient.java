/*
 * Makes a page's history.back() close the whole window once the WebView has no history left, and
 * sends links to hosts outside the whitelist to a separate window. After each finished page it
 * injects script that turns history.back(index) into a navigation to a marker path.
 * shouldOverrideUrlLoading then catches that marker and either exits through the owning
 * SystemWebWindow's window manager or calls goBack.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

class GoBackWebViewClient extends WebViewClient {

    final SystemWebWindow window;

    GoBackWebViewClient(SystemWebWindow systemWebWindow) {
        this.window = systemWebWindow;
    }

    /**
     * Runs for every finished page because each new document starts with a fresh window object, so
     * the override has to be installed again.
     */
    @Override
    public void onPageFinished(WebView webview, String url) {
        // Route history.back() to a marker URL so the window can close itself when there is no history left
        webview.loadUrl("javascript:(function(){window.history.back= function(index){window.location.href='/CONSTANTS_GO_BACK#'+index;}})()");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();

            // With no history left, the marker exits the window immediately; if windowManager is
            // null, this branch falls through and the marker URL goes on to the whitelist check.
            if (!view.canGoBack() && url.contains("/CONSTANTS_GO_BACK#")) {
                if (window.windowManager != null) {
                    window.windowManager.exitWindow(true);
                    return true;
                }
            }

            if (view.canGoBack() && url.contains("/CONSTANTS_GO_BACK#")) {
                view.goBack();
                return true;
            }

            // Any other URL whose host fails the whitelist is consumed here and passed to
            // OPEN_WINDOW with the URL as channel, so it does not load in this view.
            if (!WhiteListChecker.WhiteListCheckerHolder.instance.isUrlInWhiteList(url)) {
                WebWindowParams params = new WebWindowParams();
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                params.progressStyle = 1;
                params.channel = url;
                EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WINDOW, 0, 0, params);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
