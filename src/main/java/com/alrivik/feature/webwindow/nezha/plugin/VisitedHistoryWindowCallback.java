/*
 * Reports a page visit for a window only when that window shows the web view captured at
 * construction.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.WebWindow;

import event.EventDispatcher2;
import event.NotificationIds;

class VisitedHistoryWindowCallback implements ValueCallback<WebWindow> {
    final VisitedHistoryPlugin owner;
    final WebView webView;
    final String url;

    VisitedHistoryWindowCallback(VisitedHistoryPlugin plugin, WebView view, String s) {
        owner = plugin;
        webView = view;
        url = s;
    }

    @Override
    public void onReceiveValue(WebWindow window) {
        // This is a reference comparison, so a window holding a different web view fails it. On a
        // match, the window ID and URL are sent as a VISITED_PAGE notification.
        if (window != null && window.getWebView() != null && webView == window.getWebView().getBrowserWebView()) {
            int id = window.getID();
            EventDispatcher2.getInstance().dispatch(NotificationIds.VISITED_PAGE, id, 0, url);
        }
    }
}
