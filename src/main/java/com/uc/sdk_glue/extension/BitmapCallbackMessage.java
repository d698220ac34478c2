/*
 * Mutable holder for a snapshot result that BitmapMessageHandler unpacks from Message.obj and
 * hands to callback.
 */
package com.uc.sdk_glue.extension;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public final class BitmapCallbackMessage {
    public Bitmap bitmap = null;
    public ValueCallback callback = null;
    public boolean succeeded = false;
    public SnapshotRequestResult state = null;
}
