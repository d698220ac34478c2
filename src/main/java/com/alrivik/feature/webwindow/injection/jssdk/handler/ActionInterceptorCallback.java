/*
 * Receives a web window through a ValueCallback and switches on that window's action interceptor;
 * a null window is ignored.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

public final class ActionInterceptorCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        WebWindow window = (WebWindow) value;
        if (window != null) {
            window.getActionInterceptor().enabled = true;
        }
    }
}
