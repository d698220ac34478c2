/*
 * Applies a background color, fixed at construction, to the core view of the web window passed to
 * the callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

public final class BackgroundColorCallback implements ValueCallback {
    public final int color;

    public BackgroundColorCallback(int color) {
        this.color = color;
    }

    @Override
    public final void onReceiveValue(Object value) {
        WebWindow window = (WebWindow) value;
        // The window and its web view are both checked, so a window without a web view leaves the
        // color unapplied.
        if (window != null && window.getWebView() != null) {
            window.getWebView().setCoreViewBackgroundColor(color);
        }
    }
}
