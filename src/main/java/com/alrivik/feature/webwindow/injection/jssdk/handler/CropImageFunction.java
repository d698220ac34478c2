/*
 * Image step that rotates the input Bitmap by the stored rotation and hands the rotated bitmap and
 * the corner points, converted to PointF, to BrivaNixImageJsApi.correctBitmap, whose return value
 * becomes the result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;
import android.graphics.PointF;

import app.image2.ImageUtils2;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import functional.Function2;

public final class CropImageFunction implements Function2 {
    public final int rotation;
    public final float[] cornerPoints;

    public CropImageFunction(int rotation, float[] cornerPoints) {
        this.rotation = rotation;
        this.cornerPoints = cornerPoints;
    }

    @Override
    public final Object apply(Object obj) {
        // Rotation comes first, so the corner points are applied to the rotated image, not the
        // input one.
        Bitmap rotatedBitmap = ImageUtils2.rotateBitmap((Bitmap) obj, rotation);
        PointF[] points = BrivaNixImageJsApi.toPointFArray(cornerPoints);
        return BrivaNixImageJsApi.correctBitmap(points, rotatedBitmap, false, 0.0f, "js_crop");
    }
}
