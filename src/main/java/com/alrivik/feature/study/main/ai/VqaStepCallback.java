/*
 * Links shutter events to the process. When a capture starts, TRUE is posted to the shooting
 * LiveData. When it finishes, FALSE is posted and the preview animation plays for the photo.
 */
package com.alrivik.feature.study.main.ai;

import app.capture.CaptureItem;
import app.calnezo.TakePictureNode;

class VqaStepCallback implements TakePictureNode.TakePictureCallback {
    public final CaptureItem photo;
    public final VQAMultiTakePicProcess process;

    public VqaStepCallback(VQAMultiTakePicProcess process, CaptureItem photo) {
        this.process = process;
        this.photo = photo;
    }

    @Override
    public final void onCaptureFinish(final boolean success) {
        VQAMultiTakePicProcess process = this.process;
        // success is not checked, so the animation plays even after a failed capture. postValue
        // may be called from a background thread.
        VQAMultiTakePicProcess.getShootingLiveData(process).postValue(Boolean.FALSE);
        VQAMultiTakePicProcess.playPreviewAnimation(process, this.photo);
    }

    @Override
    public final void onCaptureStart() {
        VQAMultiTakePicProcess.getShootingLiveData(this.process).postValue(Boolean.TRUE);
    }
}
