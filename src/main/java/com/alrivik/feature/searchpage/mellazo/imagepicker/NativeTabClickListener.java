/*
 * Reports a camera-button click to the shared image-picker stats tracker on every click, ignoring
 * the clicked view; the container reference is only stored.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.view.View;

public final class NativeTabClickListener implements View.OnClickListener {
    public final MellaZoImagePickerTabNativeContainer container;

    public NativeTabClickListener(MellaZoImagePickerTabNativeContainer container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        ImagePickerStatTracker.INSTANCE.trackCameraButtonClick();
    }
}
