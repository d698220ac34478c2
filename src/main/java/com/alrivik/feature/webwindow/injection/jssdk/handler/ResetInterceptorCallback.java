/*
 * Disables the action interceptor of the WebWindow it receives by clearing its enabled flag. A
 * null value is ignored, and any non-null value must be a WebWindow for the cast.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

public final class ResetInterceptorCallback implements ValueCallback<Object> {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        WebWindow webWindow = (WebWindow) value;
        if (webWindow != null) {
            webWindow.getActionInterceptor().enabled = false;
        }
    }
}
