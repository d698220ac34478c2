/*
 * A ValueCallback that ignores the received value and records an album-list click with the shared
 * image-picker stats tracker; it only stores its container.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.webkit.ValueCallback;

public final class NativeValueCallbackTwo implements ValueCallback {
    public final MellaZoImagePickerTabNativeContainer container;

    public NativeValueCallbackTwo(MellaZoImagePickerTabNativeContainer container) {
        this.container = container;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ImagePickerStatTracker.INSTANCE.trackAlbumListClick();
    }
}
