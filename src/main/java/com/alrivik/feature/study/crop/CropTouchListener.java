/*
 * Passes only fling gestures, with their x and y distances, to the common crop view's crop-frame
 * change handler; drag, press and release do nothing.
 */
package com.alrivik.feature.study.crop;

import app.image.callback.GestureListener;

public final class CropTouchListener implements GestureListener {
    public final CommonCropView cropView;

    public CropTouchListener(CommonCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onFling(float distanceX, float distanceY) {
        CommonCropView.onCropFrameChanged(cropView, distanceX, distanceY);
    }

    @Override
    public void onDrag(float distanceX, float distanceY) {
    }

    @Override
    public void onPress(float posX, float posY) {
    }

    @Override
    public void onRelease() {
    }
}
