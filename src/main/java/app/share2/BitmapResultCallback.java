/*
 * Adapts a snapshot provider result to a ValueCallback. onResult casts the value to SnapshotData
 * and forwards its bitmap only when both the data and the bitmap are non-null, so a missing
 * snapshot or bitmap never calls the wrapped callback at all.
 */
package app.share2;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import app.snapshot.WebSnapshotProvider;

import app.service.ServiceLocator;

/**
 * Passes the bitmap of a finished snapshot on to a {@link ValueCallback}.
 */
public final class BitmapResultCallback implements ServiceLocator.ResultCallback {
    public final ValueCallback callback;

    public BitmapResultCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onResult(final Object value) {
        WebSnapshotProvider.SnapshotData snapshotData = (WebSnapshotProvider.SnapshotData) value;
        if (snapshotData != null) {
            Bitmap bitmap = snapshotData.bitmap;
            if (bitmap != null) {
                this.callback.onReceiveValue(bitmap);
            }
        }
    }
}
