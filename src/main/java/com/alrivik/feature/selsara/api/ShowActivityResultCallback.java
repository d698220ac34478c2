/*
 * Casts the received value to String, so any other non-null type throws, then posts a
 * ShowActivityReplyTask via ThreadManager.post(2, ...) to answer the Flutter call.
 */
package com.alrivik.feature.selsara.api;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

public final class ShowActivityResultCallback implements ValueCallback {
    public final MethodChannel.Result result;

    public ShowActivityResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override  // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        String showActivityParam = (String) value;
        ThreadManager.post(2, new ShowActivityReplyTask(showActivityParam, this.result));
    }
}
