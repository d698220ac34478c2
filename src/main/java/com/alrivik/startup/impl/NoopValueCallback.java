/*
 * A ValueCallback whose onReceiveValue discards every value it receives.
 */
package com.alrivik.startup.impl;

import android.webkit.ValueCallback;

/**
 * 空的 ValueCallback，忽略所有回调值。
 */
public final class NoopValueCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object object) {
    }
}
