package com.alrivik.feature.navigation.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * The shape of a navigation icon's background: a rounded square. applyMask keeps what is drawn
 * inside that shape and clears the rest.
 */
public final class BgdViewContract {

    /** Corner radius as a share of the icon's shorter side. */
    private static final float CORNER_RATIO = 0.25f;

    private BgdViewContract() {
    }

    public static void drawMask(Canvas canvas, int width, int height) {
        applyMask(canvas, width, height);
    }

    public static void applyMask(Canvas canvas, int width, int height) {
        if (canvas == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mask);
        Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = Math.min(width, height) * CORNER_RATIO;
        maskCanvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, shape);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        mask.recycle();
    }
}
