/*
 * Forwards a bitmap to the wrapped ValueCallback and drops it when that callback is null;
 * LongPicSharer hands one to the web view snapshot capture.
 */
package app.share2;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public final class BitmapCallbackWrapper implements ValueCallback<Bitmap> {
    public final ValueCallback<Bitmap> callback;

    public BitmapCallbackWrapper(ValueCallback<Bitmap> callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Bitmap bitmap) {
        if (this.callback != null) {
            this.callback.onReceiveValue(bitmap);
        }
    }
}
