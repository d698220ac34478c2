/*
 * Turns a Bundle result into bytes for the wrapped callback. That callback gets the Bundle's
 * "data" array on success, or a new empty array when the Bundle is null or its "success" flag is
 * false.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.os.Bundle;
import android.webkit.ValueCallback;

public final class BundleToBytesCallback implements ValueCallback {

    public final ValueCallback callback;

    public BundleToBytesCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Bundle bundle = (Bundle) value;
        // The null check comes first so that a missing Bundle also takes the empty-array path.
        if (bundle != null && bundle.getBoolean("success")) {
            callback.onReceiveValue(bundle.getByteArray("data"));
        } else {
            callback.onReceiveValue(new byte[0]);
        }
    }
}
