/*
 * A ValueCallback that records an all-pictures button click with the shared image-picker stats
 * tracker, whatever value it receives; the container passed in is only stored.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.webkit.ValueCallback;

public final class NativeValueCallbackOne implements ValueCallback {
    public final MellaZoImagePickerTabNativeContainer container;

    public NativeValueCallbackOne(MellaZoImagePickerTabNativeContainer container) {
        this.container = container;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ImagePickerStatTracker.INSTANCE.trackAllPictureButtonClick();
    }
}
