/*
 * Runnable that captures a ThumbnailCache, a path and a callback, and when run passes all three to
 * ThumbnailCache.loadEntry, which lets that load run on whichever executor the runnable is posted
 * to.
 */
package com.alrivik.feature.filepicker.camera.file;

import android.webkit.ValueCallback;

public final class LoadRunnable implements Runnable {
    public final ThumbnailCache owner;

    public final String path;

    public final ValueCallback callback;

    public LoadRunnable(ThumbnailCache value, String val, ValueCallback cb) {
        this.owner = value;
        this.path = val;
        this.callback = cb;
    }

    @Override
    public final void run() {
        String path = this.path;
        ValueCallback callback = this.callback;
        ThumbnailCache.loadEntry(owner, path, callback);
    }
}
