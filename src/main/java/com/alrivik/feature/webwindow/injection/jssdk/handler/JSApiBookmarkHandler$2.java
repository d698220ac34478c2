/*
 * Holds its JSApiBookmarkHandler, but its onReceiveValue only reads DEFAULT_VALUE into a local and
 * sends no result anywhere.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

class JSApiBookmarkHandler$2 implements ValueCallback<Boolean> {
    final JSApiBookmarkHandler this$0;

    JSApiBookmarkHandler$2(JSApiBookmarkHandler handler) {
        this$0 = handler;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        int count = JSApiBookmarkHandler.DEFAULT_VALUE;
    }
}
