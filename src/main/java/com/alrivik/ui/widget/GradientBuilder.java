package com.alrivik.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Builds a drawable painted with a linear gradient of the given colors: a filled rounded rect, or
 * only its outline when a stroke width is set. The angle is in degrees, 0 running left to right and
 * growing clockwise.
 */
public final class GradientBuilder {

    private final int[] colors;
    private float angle;
    private float strokeWidth;
    private float cornerRadius;

    private GradientBuilder(int[] colors) {
        this.colors = colors;
    }

    public static GradientBuilder create(int[] colors) {
        return new GradientBuilder(colors);
    }

    public GradientBuilder angle(float degrees) {
        this.angle = degrees;
        return this;
    }

    public GradientBuilder strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public GradientBuilder strokeWidth(int width) {
        return strokeWidth((float) width);
    }

    public GradientBuilder cornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    public GradientBuilder cornerRadius(int radius) {
        return cornerRadius((float) radius);
    }

    // The setter forms the dialogs call.
    public GradientBuilder setAngle(float degrees) {
        return angle(degrees);
    }

    public GradientBuilder setWidth(float width) {
        return strokeWidth(width);
    }

    public GradientBuilder setWidth(int width) {
        return strokeWidth(width);
    }

    public GradientBuilder setRadius(float radius) {
        return cornerRadius(radius);
    }

    public GradientBuilder setRadius(int radius) {
        return cornerRadius(radius);
    }

    public Drawable build() {
        return new GradientDrawable2(colors.clone(), angle, strokeWidth, cornerRadius);
    }

    private static final class GradientDrawable2 extends Drawable {
        private final int[] colors;
        private final float angle;
        private final float strokeWidth;
        private final float cornerRadius;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        GradientDrawable2(int[] colors, float angle, float strokeWidth, float cornerRadius) {
            this.colors = colors;
            this.angle = angle;
            this.strokeWidth = strokeWidth;
            this.cornerRadius = cornerRadius;
            if (strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            float inset = strokeWidth / 2f;
            rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
            double rad = Math.toRadians(angle);
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float half = Math.max(bounds.width(), bounds.height()) / 2f;
            float dx = (float) Math.cos(rad) * half;
            float dy = (float) Math.sin(rad) * half;
            paint.setShader(new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, colors, null, Shader.TileMode.CLAMP));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
