/*
 * Forwards received bitmaps to the wrapped callback but drops null ones, so in the download
 * fallback chain a null result never reaches the caller.
 */
package com.uc.compass.cache;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public final class NonNullBitmapCallback implements ValueCallback {
    public final ValueCallback callback;

    public NonNullBitmapCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap == null) {
            return;
        }
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(bitmap);
        }
    }
}
