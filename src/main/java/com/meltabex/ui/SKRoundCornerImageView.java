package com.meltabex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to a rounded rectangle, with an optional border drawn along the same outline.
 */
public class SKRoundCornerImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusX;
    private float radiusY;
    private boolean borderVisible;

    public SKRoundCornerImageView(Context context) {
        this(context, null);
    }

    public SKRoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SKRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        invalidate();
    }

    public void setCornerRadii(float radiusX, float radiusY) {
        setCornerRadius(radiusX, radiusY);
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderVisible && borderPaint.getStrokeWidth() > 0) {
            float half = borderPaint.getStrokeWidth() / 2f;
            bounds.inset(half, half);
            canvas.drawRoundRect(bounds, radiusX, radiusY, borderPaint);
        }
    }
}
