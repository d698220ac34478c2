/*
 * Applies a theme background colour, captured when the callback is created, to the core view of
 * the delivered window's WebView. It does nothing when the window or its WebView is null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

class JSApiBrilaVioHandler$3 implements ValueCallback<WebWindow> {
    final BrilaVioHandler this$0;
    final int val$finalThemeBgColor;

    JSApiBrilaVioHandler$3(BrilaVioHandler handler, int i) {
        this$0 = handler;
        val$finalThemeBgColor = i;
    }

    @Override
    public void onReceiveValue(WebWindow webwindow) {
        if (webwindow != null && webwindow.getWebView() != null) {
            webwindow.getWebView().setCoreViewBackgroundColor(val$finalThemeBgColor);
        }
    }
}
