/*
 * Connects the image-result listener to the crop view's presenter: a result starts cropping at the
 * crop image view's current angle, and an error is logged and then resets the crop through the
 * presenter.
 */
package com.alrivik.feature.study.crop;

import com.uc.sdk.ulog.ULog;

import app.image.callback.ImageResultListener;

class CameraCropCallback implements ImageResultListener {
    final CameraCropView cropView;

    CameraCropCallback(CameraCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onResult(Result2 result) {
        CameraCropView.getPresenter(cropView).startCrop(result, CameraCropView.getCropImageView(cropView).getAngle());
    }

    @Override
    public void onError(Throwable e) {
        ULog.e("CameraCropView", "crop_onError:" + e.getMessage());
        CameraCropView.getPresenter(cropView).onCropReset();
    }
}
