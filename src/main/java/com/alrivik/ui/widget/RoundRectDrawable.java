package com.alrivik.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled round rect in one colour, or, with a stroke width, only its outline. Corner radii are one
 * value for all corners, four values (top-left, top-right, bottom-left, bottom-right) or the eight
 * x/y values of Path.addRoundRect.
 */
public class RoundRectDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float[] mRadii = new float[8];

    public RoundRectDrawable(float radius, int color) {
        this(radius, color, 0f);
    }

    public RoundRectDrawable(int radius, int color) {
        this((float) radius, color, 0f);
    }

    /** Outline only when strokeWidth is above 0. */
    public RoundRectDrawable(float radius, int color, float strokeWidth) {
        setCornerRadius(radius);
        mPaint.setColor(color);
        setStrokeWidth(strokeWidth);
    }

    public RoundRectDrawable(int radius, int color, int strokeWidth) {
        this((float) radius, color, (float) strokeWidth);
    }

    public RoundRectDrawable(float topLeft, float topRight, float bottomLeft, float bottomRight, int color) {
        setCornerRadii(topLeft, topRight, bottomLeft, bottomRight);
        mPaint.setColor(color);
    }

    public RoundRectDrawable(int topLeft, int topRight, int bottomLeft, int bottomRight, int color) {
        this((float) topLeft, (float) topRight, (float) bottomLeft, (float) bottomRight, color);
    }

    /** radii: eight values, x/y per corner from top-left clockwise (as Path.addRoundRect). */
    public RoundRectDrawable(float[] radii, int color) {
        setRadii(radii);
        mPaint.setColor(color);
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setStrokeWidth(float strokeWidth) {
        if (strokeWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
        }
        updatePath(getBounds());
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        float[] radii = new float[8];
        java.util.Arrays.fill(radii, radius);
        setRadii(radii);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    public void setRadii(float[] radii) {
        float[] copy = new float[8];
        if (radii != null) {
            System.arraycopy(radii, 0, copy, 0, Math.min(8, radii.length));
        }
        mRadii = copy;
        updatePath(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath(bounds);
    }

    private void updatePath(Rect bounds) {
        mRect.set(bounds);
        if (mPaint.getStyle() == Paint.Style.STROKE) {
            float half = mPaint.getStrokeWidth() / 2f;
            mRect.inset(half, half);
        }
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
