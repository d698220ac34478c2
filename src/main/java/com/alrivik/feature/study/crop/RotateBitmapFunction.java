/*
 * RxJava function that turns a bitmap by a fixed number of degrees, but only when those degrees
 * are nonzero and the separate angle is exactly 0 or 180.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;

import io.reactivex.functions.Function;

public final class RotateBitmapFunction implements Function<Bitmap, Bitmap> {
    public final int degrees;
    public final float angle;

    public RotateBitmapFunction(int degrees, float angle) {
        this.degrees = degrees;
        this.angle = angle;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        // For example, degrees 90 with angle 180 yields a new bitmap from createBitmap, while
        // degrees 90 with angle 90 returns srcBitmap itself.
        if (degrees != 0 && (angle == 0 || angle == 180)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return CameraBitmapUtils.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, false);
        } else {
            return srcBitmap;
        }
    }
}
