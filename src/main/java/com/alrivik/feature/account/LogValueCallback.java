/*
 * Casts each received value to LogPayload and calls toString on it when non-null, discarding the
 * text.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountmodel.LogPayload;

public final class LogValueCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object payload) {
        LogPayload logPayload = (LogPayload) payload;
        if (logPayload != null) {
            logPayload.toString();
        }
    }
}
