/*
 * Token that carries the ValueCallback that DeferredCompletion invokes when the completion fires.
 */
package com.alrivik.feature.study.edit.result.test;

import android.webkit.ValueCallback;

public final class CallbackToken implements DelayActionHandler.CompletionToken {
    public final ValueCallback callback;

    public CallbackToken(ValueCallback callback) {
        this.callback = callback;
    }
}
