/*
 * When given a WebWindow, switches novel mode on in its action interceptor. A null window is
 * ignored and nothing is reported back.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

class JSApiBrilaVioHandler$1 implements ValueCallback<WebWindow> {
    final BrilaVioHandler this$0;

    JSApiBrilaVioHandler$1(BrilaVioHandler handler) {
        this$0 = handler;
    }

    @Override
    public void onReceiveValue(WebWindow webwindow) {
        if (webwindow != null) {
            webwindow.getActionInterceptor().novelModeEnabled = true;
        }
    }
}
