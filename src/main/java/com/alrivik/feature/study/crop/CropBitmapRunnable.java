/*
 * Sets the study crop image view's rectangle to the view's stored crop rectangle, read when run,
 * not when posted.
 */
package com.alrivik.feature.study.crop;

public final class CropBitmapRunnable implements Runnable {
    public final CameraStudyCropView.LoadCallback outer;

    public CropBitmapRunnable(CameraStudyCropView.LoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        CameraStudyCropView.getCropImageView(outer.outer).setCropRect(CameraStudyCropView.getCropRect(outer.outer));
    }
}
