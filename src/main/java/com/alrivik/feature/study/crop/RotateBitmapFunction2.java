/*
 * Mapping step that rotates a bitmap by a fixed number of degrees, but only when the stored angle
 * is exactly 0 or 180. Any other angle, or a rotation of 0, returns the input bitmap unchanged.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;

import functional.MapFunction;

public final class RotateBitmapFunction2 implements MapFunction {
    public final float angle;
    public final int rotation;

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        int rotation = this.rotation;
        // A rotation of 0 skips the matrix work and returns the same bitmap object.
        if (rotation != 0) {
            float angle = this.angle;
            // only rotate when the angle is 0 or 180 degrees
            if (angle == 0.0f || angle == 180.0f) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float) rotation);
                // The full bitmap is redrawn through the matrix. For example, rotation 90 with
                // angle 180 turns a 400x300 bitmap into a 300x400 one, while angle 90 leaves it as
                // is.
                bitmap = CameraBitmapUtils.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        }
        return bitmap;
    }

    public RotateBitmapFunction2(int rotation, float angle) {
        this.rotation = rotation;
        this.angle = angle;
    }
}
