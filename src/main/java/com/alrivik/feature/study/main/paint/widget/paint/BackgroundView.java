/*
 * Draws one image bitmap through a shared ImageTransform: the canvas is moved to origin plus
 * translation and then scaled uniformly, so the bitmap's top-left pixel lands at that point.
 * Nothing is drawn until a bitmap and a transform are both set and the bitmap has not been
 * recycled.
 */
package com.alrivik.feature.study.main.paint.widget.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gesture4.ImageTransform;

public class BackgroundView extends View implements ViewDrawListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Nullable
    private Bitmap bitmap;
    private ImageTransform transform;

    public BackgroundView(Context context) {
        super(context);
    }

    public void setTransform(@NonNull ImageTransform transform) {
        this.transform = transform;
    }

    /**
     * Frees the held bitmap's pixels and drops the reference. setOriginBitmap only stores the
     * reference it is given, so onDraw simply skips a bitmap that was recycled elsewhere.
     */
    public void recycleBitmap() {
        if (this.bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setOriginBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getOriginBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null || transform == null || bitmap.isRecycled()) {
            return;
        }

        int saveCount = canvas.save();
        canvas.translate(transform.originX + transform.translateX, transform.originY + transform.translateY);
        canvas.scale(transform.getScale(), transform.getScale());

        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        canvas.restoreToCount(saveCount);
    }
}
