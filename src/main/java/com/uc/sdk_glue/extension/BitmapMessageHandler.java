/*
 * Delivers snapshot results on the handler's thread. Messages with what 1000 carry a
 * BitmapCallbackMessage, and its fields are turned into a Bundle for the callback.
 */
package com.uc.sdk_glue.extension;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;

public final class BitmapMessageHandler extends Handler{
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1000) {
            BitmapCallbackMessage callbackMessage = (BitmapCallbackMessage) msg.obj;
            boolean succeeded = callbackMessage.succeeded;
            Bitmap bitmap = callbackMessage.bitmap;
            SnapshotRequestResult state = callbackMessage.state;
            ValueCallback callback = callbackMessage.callback;

            // Delivery is skipped when there is no callback or the request was canceled. state is
            // dereferenced whenever callback is set, so it must not be null then.
            if (callback != null && !state.canceled) {
                Bundle bundle = new Bundle();
                // Receivers read the result under the keys "succeed" and "bitmap".
                bundle.putBoolean("succeed", succeeded);
                bundle.putParcelable("bitmap", bitmap);
                callback.onReceiveValue(bundle);
            }
        }
    }
}
