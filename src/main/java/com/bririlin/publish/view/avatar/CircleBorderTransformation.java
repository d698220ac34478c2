/*
 * Glide transformation that crops the centre square of a bitmap, draws it as a filled circle and
 * strokes a border circle on top. The border width arrives in dp and is scaled by the system
 * display density.
 */
package com.bririlin.publish.view.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleBorderTransformation extends BitmapTransformation {

    private float borderWidth;
    private Paint borderPaint;

    public CircleBorderTransformation(Context context, int borderWidth, int borderColor) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.borderWidth = (float) borderWidth * density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @Nullable Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // The side shrinks by half the border width and is truncated to int. For example, 200x300
        // with a 2dp border at density 3 (6px) gives 197, cropped from offset (1,51).
        int size = (int) ((float) Math.min(toTransform.getWidth(), toTransform.getHeight()) - this.borderWidth / 2.0F);
        Bitmap source = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2, (toTransform.getHeight() - size) / 2, size, size);

        // Falls back to a new bitmap when the pool returns none.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Source and result share one size, so the shader lines up with the circle without any
        // matrix.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = (float) size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (this.borderPaint != null) {
            // Insets the stroke by half its width so its outer edge meets the bitmap edge. For
            // example, r 98.5 with a 6px width gives radius 95.5, painting from 92.5 to 98.5.
            float borderRadius = r - this.borderWidth / 2.0F;
            canvas.drawCircle(r, r, borderRadius, this.borderPaint);
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
