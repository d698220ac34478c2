/*
 * When run, sets a bitmap loaded for a CameraImageResultBgView as that view's main image;
 * CameraBitmapTarget creates it and posts it to the main image view.
 */
package com.alrivik.feature.study.result.imagebg;

import android.graphics.Bitmap;

public final class CameraBitmapPostRunnable implements Runnable {

    public final CameraBitmapTarget target;
    public final Bitmap bitmap;

    public CameraBitmapPostRunnable(final CameraBitmapTarget target, final Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        CameraImageResultBgView.getMainImageView(target.view).setImageBitmap(bitmap);
    }
}
