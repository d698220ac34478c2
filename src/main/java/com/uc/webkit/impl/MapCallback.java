/*
 * Converts an l4_2 result into a HashMap keyed by each entry of its a array and passes that map to
 * the wrapped ValueCallback.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.HashMap;

import org.chromium.base.Callback;

public final class MapCallback implements Callback {
    public final ValueCallback callback;

    public MapCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object input) {
        org.chromium.android_webview.l4_2 origins = (org.chromium.android_webview.l4_2) input;
        HashMap result = new HashMap();
        // Arrays b and c are read at the same index as a, so both must be at least as long as a;
        // each value is a new PlaceholderValue, a repeated origin keeps one key, and an empty a
        // yields an empty map.
        for (int index = 0; index < origins.a.length; index++) {
            String origin = origins.a[index];
            long quota = origins.c[index];
            long usage = origins.b[index];
            result.put(origin, new PlaceholderValue());
        }
        callback.onReceiveValue(result);
    }

    @Override
    public final Runnable bind(Object input) {
        // The returned Runnable calls onResult with this same input only when it is run.
        return () -> onResult(input);
    }
}
