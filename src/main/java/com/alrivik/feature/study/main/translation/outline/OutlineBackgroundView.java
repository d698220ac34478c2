/*
 * Draws a stored bitmap under the shared ImageTransform. onDraw moves the canvas to the
 * transform's origin plus its pan offset, scales by its scale and paints the bitmap at (0,0) with
 * bitmap filtering. The owning view supplies both the transform and the bitmap, and drawing is
 * skipped while either is missing or the bitmap has been recycled.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import gesture4.ImageTransform;

public class OutlineBackgroundView extends View {

    private ImageTransform imageTransform;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Bitmap originBitmap;

    public OutlineBackgroundView(Context context) {
        super(context);
    }

    public void setImageTransform(ImageTransform imageTransform) {
        this.imageTransform = imageTransform;
    }

    /**
     * Recycles the held bitmap and nulls the reference, so onDraw returns early until
     * setOriginBitmap supplies a new one.
     */
    public void recycleBitmap() {
        if (originBitmap != null) {
            originBitmap.recycle();
            originBitmap = null;
        }
    }

    public void setOriginBitmap(Bitmap originBitmap) {
        this.originBitmap = originBitmap;
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originBitmap == null || imageTransform == null || originBitmap.isRecycled()) {
            return;
        }
        // Restoring to this saved count keeps the translate and scale from affecting anything
        // drawn on the canvas after this view.
        int c = canvas.save();
        canvas.translate(
                imageTransform.originX + imageTransform.translateX,
                imageTransform.originY + imageTransform.translateY);
        canvas.scale(imageTransform.getScale(), imageTransform.getScale());
        paint.setFilterBitmap(true);
        canvas.drawBitmap(originBitmap, 0, 0, paint);
        canvas.restoreToCount(c);
    }
}
