/*
 * Packages a bitmap capture request as a Callable. The key, bitmap config and callback given at
 * construction are passed unchanged to the owner's captureBitmap when call runs, and that method's
 * result becomes the call's result.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import java.util.concurrent.Callable;

public final class ContentsBitmapCallable implements Callable<Object> {
    public final ChromiumWebViewCore owner;
    public final String key;
    public final Bitmap.Config config;
    public final ValueCallback callback;

    public ContentsBitmapCallable(ChromiumWebViewCore chromiumWebViewCore, String str, Bitmap.Config config, ValueCallback callback) {
        this.owner = chromiumWebViewCore;
        this.key = str;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        return this.owner.captureBitmap(this.key, this.config, this.callback);
    }
}
