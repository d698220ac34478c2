package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.sign.edit.SignItem;

import java.util.List;

import app.remover.SignObject;

/**
 * Draws placed signs onto a page canvas. Sign positions and widths are fractions of the page
 * area: each sign is centred on its point, scaled and rotated as placed in the editor.
 */
public class MultiSignRenderer {

    private final Paint paint;

    public MultiSignRenderer(@Nullable Paint paint) {
        this.paint = paint != null ? paint : new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * @param bounds the page area on the canvas; null means the whole canvas
     */
    public void draw(@NonNull Canvas canvas, @Nullable List<SignObject> signs, @Nullable RectF bounds) {
        if (signs == null || signs.isEmpty()) {
            return;
        }
        RectF area = bounds != null ? bounds : new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        int areaWidth = (int) area.width();
        int areaHeight = (int) area.height();
        for (SignObject sign : signs) {
            SignItem item = SignObject.toEditItem(sign, areaWidth, areaHeight, true);
            if (item == null) {
                continue;
            }
            float halfWidth = item.getWidth() * item.getScale() / 2f;
            float halfHeight = item.getHeight() * item.getScale() / 2f;
            canvas.save();
            canvas.translate(area.left + item.getMaxX(), area.top + item.getMaxY());
            canvas.rotate(item.getRotation());
            canvas.drawBitmap(item.getBitmap(), null, new RectF(-halfWidth, -halfHeight, halfWidth, halfHeight), paint);
            canvas.restore();
        }
    }
}
