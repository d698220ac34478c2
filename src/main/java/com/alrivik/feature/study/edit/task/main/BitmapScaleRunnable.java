/*
 * Downscales a bitmap to the size its image matrix displays it at, then sets the result on the
 * ImageView. PreviewConfigHolder.resetViews queues it when its FlyConfig keeps layout.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;

public final class BitmapScaleRunnable implements Runnable {

    public final Bitmap bitmap;
    public final Matrix matrix;
    public final ImageView imageView;

    public BitmapScaleRunnable(Bitmap bitmap, Matrix matrix, ImageView imageView) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        // A null or recycled bitmap leaves the view untouched.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF viewRect = new RectF(bitmapRect);
        // Mapping the bitmap bounds through the matrix gives the on-screen size. For example, a
        // 4000x3000 bitmap under a 0.25 scale maps to 1000x750, and the bitmap is scaled down to
        // that.
        matrix.mapRect(viewRect);
        Bitmap outBitmap = bitmap;
        // only scale down when the bitmap is larger than its displayed size
        if (viewRect.width() > 0 && bitmap.getHeight() > 0
                && bitmap.getWidth() > viewRect.width() && bitmap.getHeight() > viewRect.height()) {
            outBitmap = CameraBitmapUtils.scaleBitmap(bitmap, (int) viewRect.width(), (int) viewRect.height(), false);
        }
        final Bitmap finalOutBitmap = outBitmap;
        final ImageView imageView = this.imageView;
        // Posting runs the assignment on the view's UI thread, whatever thread run() is on.
        imageView.post(() -> imageView.setImageBitmap(finalOutBitmap));
    }
}
