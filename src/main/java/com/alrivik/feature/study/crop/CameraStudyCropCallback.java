/*
 * Connects the image-result listener to the study crop view's callback: a result starts cropping
 * at the crop image view's current angle, while an error is logged and triggers a crop reset
 * through that callback.
 */
package com.alrivik.feature.study.crop;

import com.uc.sdk.ulog.ULog;

import app.image.callback.ImageResultListener;

class CameraStudyCropCallback implements ImageResultListener {
    final CameraStudyCropView cropView;

    CameraStudyCropCallback(CameraStudyCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onResult(Result2 result) {
        CameraStudyCropView.getCallback(cropView).startCrop(result, CameraStudyCropView.getCropImageView(cropView).getAngle());
    }

    @Override
    public void onError(Throwable e) {
        ULog.e("CameraStudyCropView", "crop_onError:" + e.getMessage());
        CameraStudyCropView.getCallback(cropView).onCropReset();
    }
}
