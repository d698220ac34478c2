/*
 * Once a WebWindow is delivered, passes the owning handler, the captured script, that window and
 * the callback to JSApiWebHandler.evaluateJsInWindowSwapped. The window is passed as received,
 * null included.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import app.jssdk.ResultCallback;

import com.alrivik.feature.webwindow.WebWindow;

class JSApiWebHandler$2 implements ValueCallback<WebWindow> {
    final JSApiWebHandler this$0;
    final String val$js;
    final ResultCallback val$callback;

    JSApiWebHandler$2(JSApiWebHandler handler, String s, ResultCallback resultcallback) {
        this$0 = handler;
        val$js = s;
        val$callback = resultcallback;
    }

    @Override
    public void onReceiveValue(WebWindow webwindow) {
        JSApiWebHandler.evaluateJsInWindowSwapped(this$0, val$js, webwindow, val$callback);
    }
}
