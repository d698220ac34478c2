/*
 * Carries a take request's callback through a weak reference, so a pending request does not keep
 * the callback alive.
 */
package com.alrivik.feature.study.edit.addmore;

import java.lang.ref.WeakReference;

public class CallbackHolder {
    private final WeakReference<TakeMoreCallback> callbackRef;

    public CallbackHolder(WeakReference<TakeMoreCallback> callbackRef) {
        this.callbackRef = callbackRef;
    }

    public WeakReference<TakeMoreCallback> getCallbackRef() {
        return callbackRef;
    }
}
