/*
 * Delivers a detector result to the callback. A null or empty value becomes the empty string, and
 * any other value is passed on as it is. In both cases the image file is deleted afterwards when
 * isDeleteAfter is true.
 */
package com.alrivik.feature.qrcode;

import android.text.TextUtils;

import com.alrivik.base.system.ScreenMetrics;

public final class StringResultTask implements Runnable {
    public final QrCodeResultCallback callback;
    public final String value;

    public StringResultTask(String value, QrCodeResultCallback callback) {
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The empty string is the one value that callers treat as a failed decode, so null is
        // turned into it as well.
        if (TextUtils.isEmpty(value)) {
            callback.getValueCallback().onReceiveValue("");
            if (callback.isDeleteAfter()) {
                ScreenMetrics.appContext.deleteFile(callback.getPath());
            }
        } else {
            callback.getValueCallback().onReceiveValue(value);
            if (callback.isDeleteAfter()) {
                ScreenMetrics.appContext.deleteFile(callback.getPath());
            }
        }
    }
}
