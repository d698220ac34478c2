package com.alrivik.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with one color and outlined with another. The optional alphas (0-255) scale the
 * fill and the outline separately.
 */
public class StrokeRoundDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private final float strokeWidth;
    private final int fillAlpha;
    private final int strokeAlpha;

    public StrokeRoundDrawable(float radius, int fillColor, float strokeWidth, int strokeColor) {
        this(radius, fillColor, strokeWidth, strokeColor, Color.alpha(fillColor), Color.alpha(strokeColor));
    }

    public StrokeRoundDrawable(float radius, int fillColor, float strokeWidth, int strokeColor, int fillAlpha) {
        this(radius, fillColor, strokeWidth, strokeColor, fillAlpha, Color.alpha(strokeColor));
    }

    public StrokeRoundDrawable(float radius, int fillColor, float strokeWidth, int strokeColor, int fillAlpha,
                               int strokeAlpha) {
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.fillAlpha = fillAlpha & 0xff;
        this.strokeAlpha = strokeAlpha & 0xff;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(this.fillAlpha);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setAlpha(this.strokeAlpha);
    }

    public StrokeRoundDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        this((float) radius, fillColor, (float) strokeWidth, strokeColor);
    }

    public StrokeRoundDrawable(int radius, int fillColor, int strokeWidth, int strokeColor, int fillAlpha,
                               int strokeAlpha) {
        this((float) radius, fillColor, (float) strokeWidth, strokeColor, fillAlpha, strokeAlpha);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float half = strokeWidth / 2f;
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
        float r = Math.max(0f, radius - half);
        canvas.drawRoundRect(rect, r, r, fillPaint);
        if (strokeWidth > 0) {
            canvas.drawRoundRect(rect, r, r, strokePaint);
        }
    }

    /**
     * Scales both the fill and the outline alpha.
     */
    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(fillAlpha * alpha / 255);
        strokePaint.setAlpha(strokeAlpha * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
