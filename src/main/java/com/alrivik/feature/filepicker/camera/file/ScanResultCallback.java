/*
 * ValueCallback for thumbnail entries whose onReceiveValue only assigns the value to a local, so
 * delivering an entry has no effect.
 */
package com.alrivik.feature.filepicker.camera.file;

import android.webkit.ValueCallback;

public final class ScanResultCallback implements ValueCallback<ThumbnailCache.ThumbnailEntry> {
    @Override
    public final void onReceiveValue(ThumbnailCache.ThumbnailEntry value) {
        ThumbnailCache.ThumbnailEntry entry = value;
    }
}
