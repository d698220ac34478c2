/*
 * Draws a rounded rectangle in three layers: an optional outer drop shadow, a solid fill and a
 * stroke that can carry a linear gradient. Builder2 collects lengths in dp and the angle in
 * degrees and passes them to the constructor, which converts lengths to pixels through DimenUtil
 * and prepares one Paint per layer. onBoundsChange keeps a copy of the bounds and rebuilds the
 * stroke gradient along the angle, and draw derives the shadow, stroke and fill rectangles from
 * that copy on every frame. setAlpha and setColorFilter reach every paint, and setAlpha also drops
 * or restores the shadow layer.
 */
package com.alrivik.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

public  class RoundRectShadowDrawable extends Drawable {

    public static final int NONE;

    /** The shadow color Builder2 starts with. */
    public static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#20000000");

    /**
     * Kept so that setAlpha can repaint the shadow paint with the fill colour when it drops the
     * shadow layer.
     */
    private final int fillColor;

    static {
        NONE = 0;
    }

    private final boolean shadowEnabled;

    private final int shadowColor;

    private final float shadowRadius;

    /**
     * Shadow offset and stroke width are stored in pixels; the offset is kept so that setAlpha can
     * rebuild the shadow layer.
     */
    private final float shadowDx;
    private final float shadowDy;
    private final float strokeWidth;


    private final float radius;

    private final Paint fillPaint;

    private final Paint strokePaint;

    /**
     * Stroke gradient colours. When this is null or empty the stroke gets no shader and draws in
     * the Paint's default colour, which is black.
     */
    private final int[] colors;
    private final float angle;
    /**
     * Copy of the current drawable bounds, written by onBoundsChange and read by draw.
     */
    private final RectF bounds;

    /**
     * Pixel insets of the shadow rectangle from the bounds. They are assigned only when the shadow
     * is enabled, so without a shadow they stay 0 and the padding passed in has no effect.
     */
    private int paddingBottom;
    private int paddingRight;
    private int paddingTop;
    private int paddingLeft;
    /**
     * Stays null when the shadow is disabled, which is why draw, setAlpha and setColorFilter check
     * it.
     */
    private Paint shadowPaint;

    /**
     * Alpha of the shadow colour as the paint reports it after construction. With
     * DEFAULT_SHADOW_COLOR (#20000000) it is 0x20, which is 32, and setAlpha compares incoming
     * values against it.
     */
    private int shadowAlpha;

    public RoundRectShadowDrawable(int fillColor, int shadowColor, int[] colors,
                                    float radius, float shadowRadius, float shadowDx, float shadowDy, float strokeWidth, float angle,
                                    int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
                                    boolean shadowEnabled) {

        this.colors = colors;
        this.radius = dpToPx(radius);
        this.strokeWidth = dpToPx(strokeWidth);
        this.angle = angle;

        this.shadowRadius = dpToPx(shadowRadius);
        this.shadowDx = dpToPx(shadowDx);
        this.shadowDy = dpToPx(shadowDy);
        this.shadowColor = shadowColor;


        this.fillColor = fillColor;

        this.shadowEnabled = shadowEnabled;

        if (shadowEnabled) {
            this.paddingLeft = dpToPx(paddingLeft);
            this.paddingTop = dpToPx(paddingTop);
            this.paddingRight = dpToPx(paddingRight);
            this.paddingBottom = dpToPx(paddingBottom);

            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(shadowColor);
            shadowPaint.setStyle(Paint.Style.FILL);
            // The shadow layer uses the converted pixel values and the shadow colour, so the blur
            // spreads outside the shape into the room left by the padding.
            shadowPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColor);
            shadowAlpha = shadowPaint.getAlpha();
        }


        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(this.strokeWidth);

        bounds = new RectF();
    }

    private static int dpToPx(final float dp) {
        return DimenUtil.dpToPx(dp);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The shadow rectangle is the bounds shrunk by the padding. For example, a width from 0 to
        // 100 with left and right padding of 10 px gives 10 to 90.
        RectF shadowRect = new RectF(bounds.left + paddingLeft, bounds.top + paddingTop, bounds.right - paddingRight, bounds.bottom - paddingBottom);
        // Stroke should be drawn in the center inside the rectangle, so we need to adjust rectangle left/right sides according to the stroke width
        float strokeWidth2 = this.strokeWidth / 2f;
        // A stroke is centred on its path, so insetting by half the width puts the stroke's outer
        // edge on the shadow rectangle. With a 4 px stroke and a shadow left of 10, the stroke
        // rectangle's left is 12.
        RectF strokeRect = new RectF(shadowRect.left + strokeWidth2, shadowRect.top + strokeWidth2, shadowRect.right - strokeWidth2, shadowRect.bottom - strokeWidth2);
        // The fill is inset by the full stroke width so that it sits inside the stroke; in the
        // same example its left is 14.
        RectF fillRect = new RectF(shadowRect.left + strokeWidth, shadowRect.top + strokeWidth, shadowRect.right - strokeWidth, shadowRect.bottom - strokeWidth);


        // Layers are drawn as shadow, then fill, then stroke, so the stroke ends up on top of the
        // fill's edge.
        if (shadowEnabled && shadowPaint != null) {
            canvas.drawRoundRect(shadowRect, radius, radius, shadowPaint
            );
        }
        canvas.drawRoundRect(fillRect, radius - 1, radius - 1, fillPaint);

        // A stroke width of 0, the builder default, puts the Paint in hairline mode, so a
        // one-pixel outline is still drawn.
        canvas.drawRoundRect(strokeRect, radius, radius, strokePaint);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners, the shadow and any alpha let
        // content behind the drawable show through.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);

        // The copy is taken first so that draw sees the new bounds; when they are empty, no
        // gradient is built.
        final Rect rect = getBounds();
        if (rect.isEmpty()) {
            return;
        }

        // Using half the diagonal puts both gradient end points on a circle that reaches the
        // corners, so the colours span the whole rectangle at any angle. A 300 by 400 rectangle
        // gives 250.
        final float diagonal = (float) Math.hypot(rect.width(), rect.height()) / 2f;

        final float cx = rect.exactCenterX();
        final float cy = rect.exactCenterY();

        final double radians = Math.toRadians(angle);
        // The first colour sits at (x0, y0). At angle 0 this point is right of centre, so the
        // gradient runs from right to left; because canvas y grows downward, at 90 degrees it runs
        // from bottom to top.
        final float x0 = cx + (float) Math.cos(radians) * diagonal;
        final float y0 = cy + (float) Math.sin(radians) * diagonal;
        final float x1 = cx - (float) Math.cos(radians) * diagonal;
        final float y1 = cy - (float) Math.sin(radians) * diagonal;

        if (colors != null && colors.length != 0 && strokePaint != null) {
            // Null positions space the colours evenly. LinearGradient needs at least two colours,
            // so an array holding one colour fails here.
            strokePaint.setShader(new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP));
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Any alpha other than the shadow's own drops the shadow layer; the original alpha restores it.
        if (shadowEnabled && shadowPaint != null) {
            if (alpha != shadowAlpha) {
                // Besides losing its layer, the shadow paint takes the fill colour, so it draws as
                // a plain rounded rectangle at the requested alpha.
                shadowPaint.setColor(this.fillColor);
                shadowPaint.clearShadowLayer();
                shadowPaint.setAlpha(alpha);
            } else {
                shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                shadowPaint.setColor(shadowColor);
                shadowPaint.setAlpha(shadowAlpha);
            }
        }

        // The fill and stroke take the alpha whether or not a shadow exists.
        this.fillPaint.setAlpha(alpha);
        this.strokePaint.setAlpha(alpha);

        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (shadowPaint != null) {
            shadowPaint.setColorFilter(colorFilter);
        }
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);

        invalidateSelf();
    }

    /**
     * Defaults are a white fill, DEFAULT_SHADOW_COLOR, no shadow, no gradient colours, and zero
     * radius, stroke, padding, offset and angle. Each setter returns the builder so that calls can
     * be chained before build.
     */
    public static class Builder2 {
        private int fillColor;
        private int shadowColor;
        private int[] colors;
        private float radius;
        private float shadowRadius;
        private float shadowDx, shadowDy;
        private boolean shadowEnabled;
        private int paddingLeft, paddingTop, paddingRight, paddingBottom;
        private float strokeWidth;
        private float angle;

        public Builder2() {
            fillColor = Color.WHITE;
            shadowColor = DEFAULT_SHADOW_COLOR;
        }

        public RoundRectShadowDrawable build() {
            return new RoundRectShadowDrawable(fillColor, shadowColor, colors,
                    radius, shadowRadius, shadowDx, shadowDy, strokeWidth, angle,
                    paddingLeft, paddingTop, paddingRight, paddingBottom,
                    shadowEnabled);
        }

        /**
         * Sets the angle of the stroke gradient, in degrees. The default value is 0.
         *
         * @param angle The angle of the gradient, in degrees
         */
        public Builder2 setAngle(float angle) {
            this.angle = angle;
            return this;
        }

        public Builder2 setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        /**
         * The varargs array is stored as given. Calling setColors() with no arguments yields an
         * empty array, which leaves the stroke without a gradient.
         */
        public Builder2 setColors(int ... colors) {
            this.colors = colors;
            return this;
        }

        public Builder2 setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder2 setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder2 setShadowEnabled(boolean shadowEnabled) {
            this.shadowEnabled = shadowEnabled;
            return this;
        }

        /**
         * Padding is in dp and takes effect only when the shadow is enabled.
         */
        public Builder2 setPadding(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            return this;
        }

        public Builder2 setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        /**
         * The offset is in dp; the constructor converts it to pixels.
         */
        public Builder2 setShadowOffset(float dx, float dy) {
            this.shadowDx = dx;
            this.shadowDy = dy;
            return this;
        }

        public Builder2 setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        /** Same as setFillColor. */
        public Builder2 setSolidColor(int solidColor) {
            return setFillColor(solidColor);
        }

        /** Same as setRadius. */
        public Builder2 setCornerRadius(float radius) {
            return setRadius(radius);
        }

        /** The stroke gradient's start and end colours, as setColors(start, end). */
        public Builder2 setStrokeColors(int startColor, int endColor) {
            return setColors(startColor, endColor);
        }

        /** Same as setFillColor (InviteCodeDialog's name). */
        public Builder2 setColor(int color) {
            return setFillColor(color);
        }

        /**
         * Fill colours for the normal, pressed and disabled states. The drawable is not stateful,
         * so the normal colour is the fill (InviteCodeDialog passes one colour for all three).
         */
        public Builder2 setStateColors(int normalColor, int pressedColor, int disabledColor) {
            return setFillColor(normalColor);
        }

        /** Same as setShadowRadius. */
        public Builder2 setShadowSize(float shadowSize) {
            return setShadowRadius(shadowSize);
        }

        /** Same as setShadowEnabled. */
        public Builder2 setHasShadow(boolean hasShadow) {
            return setShadowEnabled(hasShadow);
        }

        /**
         * The drawable only casts its shadow outside the rounded rect: an inner shadow turned off
         * leaves that outer shadow on, an inner one asked for has nothing to draw it with.
         */
        public Builder2 setInnerShadow(boolean innerShadow) {
            return setShadowEnabled(!innerShadow);
        }
    }
}
