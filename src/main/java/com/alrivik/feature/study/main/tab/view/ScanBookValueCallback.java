/*
 * Forwards the Boolean result of a preview step to the scan book helper, together with the future
 * and preview info captured when this callback was created, so the helper finishes that particular
 * request.
 */
package com.alrivik.feature.study.main.tab.view;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

public final class ScanBookValueCallback implements ValueCallback {
    public final ScanBookCameraUIHelper helper;
    public final com.google.common.util.concurrent.ListenableFuture future;
    public final BottomMenuVModel.PreviewImageInfo previewImageInfo;

    public ScanBookValueCallback(ScanBookCameraUIHelper scanBookCameraUIHelper, com.google.common.util.concurrent.ListenableFuture future, BottomMenuVModel.PreviewImageInfo previewImageInfo) {
        this.helper = scanBookCameraUIHelper;
        this.future = future;
        this.previewImageInfo = previewImageInfo;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The raw value is cast to Boolean; a value of another type throws ClassCastException
        // here, while null passes through to the helper.
        ScanBookCameraUIHelper.onPreviewFinished(this.helper, this.future, this.previewImageInfo, (Boolean) obj);
    }
}
