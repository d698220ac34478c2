/*
 * Casts each received value to Bitmap and hands it to the wrapped callback, null bitmaps included;
 * a null wrapped callback makes delivery a no-op, and a value that is not a Bitmap fails the cast.
 */
package com.uc.compass.cache;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public final class BitmapForwardCallback implements ValueCallback {
    public final ValueCallback callback;

    public BitmapForwardCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(bitmap);
        }
    }
}
