/*
 * Rx mapping step that runs each incoming bitmap through BrivaNixImageJsApi.correctBitmap. It uses
 * the corner points, crop flag and quality factor fixed at construction, plus the string "jsapi",
 * and emits whatever that call returns.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.graphics.PointF;

import io.reactivex.functions.Function;

public final class DocumentCropMapper implements Function {
    public final PointF[] points;
    public final boolean cropFlag;
    public final float qualityFactor;

    public DocumentCropMapper(PointF[] points, boolean cropFlag, float qualityFactor) {
        this.points = points;
        this.cropFlag = cropFlag;
        this.qualityFactor = qualityFactor;
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        return BrivaNixImageJsApi.correctBitmap(points, bitmap, cropFlag, qualityFactor, "jsapi");
    }
}
