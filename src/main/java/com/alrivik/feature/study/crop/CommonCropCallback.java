/*
 * Forwards a finished image result, with the crop image view's current angle, to the common crop
 * view's context callback to start cropping; errors are only logged, with no reset.
 */
package com.alrivik.feature.study.crop;

import com.uc.sdk.ulog.ULog;

import app.image.callback.ImageResultListener;

class CommonCropCallback implements ImageResultListener {
    final CommonCropView cropView;

    CommonCropCallback(CommonCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onResult(Result2 result) {
        CommonCropView.getContextCallback(cropView).startCrop(result, CommonCropView.getCropImageView(cropView).getAngle());
    }

    @Override
    public void onError(Throwable e) {
        ULog.e("CameraCropView", "crop_onError:" + e.getMessage());
    }
}
