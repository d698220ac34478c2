package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.remover.SignObject;

/**
 * Draws placed signs onto a page canvas, the way MultiSignRenderer does, but takes each sign's
 * bitmap from the callback and hands it back once drawn. Positions and widths are fractions of the
 * page area; each sign is centred on its point, scaled and rotated as placed.
 */
public class SignRenderer {

    /** Supplies the bitmap of a sign for drawing and takes it back afterwards. */
    public interface Callback {
        /**
         * @param width  width of the page area the sign is placed on
         * @param height height of the page area the sign is placed on
         */
        @Nullable
        Bitmap obtainBitmap(SignObject object, int width, int height);

        void releaseBitmap(SignObject object, Bitmap bitmap);
    }

    @NonNull
    private final Callback callback;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SignRenderer(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * @param bounds the page area on the canvas; null means the whole canvas
     */
    public void drawSigns(@NonNull Canvas canvas, @Nullable List<SignObject> signs, @Nullable RectF bounds) {
        if (signs == null || signs.isEmpty()) {
            return;
        }
        RectF area = bounds != null ? bounds : new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        int areaWidth = (int) area.width();
        int areaHeight = (int) area.height();
        for (SignObject sign : signs) {
            if (sign == null) {
                continue;
            }
            Bitmap bitmap = callback.obtainBitmap(sign, areaWidth, areaHeight);
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            // Width is the sign's fraction of the area, height follows the bitmap's aspect ratio.
            float width = areaWidth * sign.getWidth2();
            float height = width / bitmap.getWidth() * bitmap.getHeight();
            float halfWidth = width * sign.getScale() / 2f;
            float halfHeight = height * sign.getScale() / 2f;
            canvas.save();
            canvas.translate(area.left + sign.getX() * areaWidth, area.top + sign.getY() * areaHeight);
            canvas.rotate((int) sign.getRotation());
            canvas.drawBitmap(bitmap, null, new RectF(-halfWidth, -halfHeight, halfWidth, halfHeight), paint);
            canvas.restore();
            callback.releaseBitmap(sign, bitmap);
        }
    }
}
