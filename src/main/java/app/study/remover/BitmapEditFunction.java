/*
 * Rotates an incoming bitmap by the stored amount, then passes it with the stored float array,
 * converted to a point array, to the correction call, and returns that call's result.
 */
package app.study.remover;

import android.graphics.Bitmap;

import app.image2.ImageUtils2;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import functional.Function2;

public final class BitmapEditFunction implements Function2 {
    /**
     * Handed to the rotation call as the amount to rotate.
     */
    public final int radius;
    public final float[] matrix;

    public BitmapEditFunction(int radius, float[] matrix) {
        this.radius = radius;
        this.matrix = matrix;
    }

    @Override
    public final Object apply(Object t) {
        Bitmap bitmap = ImageUtils2.rotateBitmap((Bitmap) t, radius);
        return BrivaNixImageJsApi.correctBitmap(BrivaNixImageJsApi.toPointFArray(matrix), bitmap, false, 0.0F, "asset_edit");
    }
}
