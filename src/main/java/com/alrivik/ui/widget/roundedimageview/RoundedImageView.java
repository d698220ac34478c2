package com.alrivik.ui.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose content is clipped to a rounded rectangle, with an optional border along the edge.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    /** Per-corner radii (x,y pairs from the top left, clockwise) set by the four-corner form; null = cornerRadius everywhere. */
    private float[] cornerRadii;
    private float borderWidth;
    private final float[] borderRadii = new float[8];

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(float radius) {
        if (cornerRadius != radius || cornerRadii != null) {
            cornerRadius = radius;
            cornerRadii = null;
            invalidate();
        }
    }

    /** Radius of each corner: top left, top right, bottom right, bottom left. */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadius = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
        cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        invalidate();
    }

    public void setCornerRadius(int radius) {
        setCornerRadius((float) radius);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * The matrix the drawable is drawn with for the current scale type and size, or null when it is
     * drawn without one (the image matrix is then the identity).
     */
    public Matrix getDrawableMatrix() {
        Matrix matrix = getImageMatrix();
        return matrix == null || matrix.isIdentity() ? null : matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius <= 0 && borderWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        int save = canvas.save();
        if (cornerRadius > 0) {
            clipPath.reset();
            if (cornerRadii != null) {
                clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            }
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            bounds.inset(half, half);
            float r = Math.max(0f, cornerRadius - half);
            if (cornerRadii != null) {
                for (int i = 0; i < borderRadii.length; i++) {
                    borderRadii[i] = Math.max(0f, cornerRadii[i] - half);
                }
                clipPath.reset();
                clipPath.addRoundRect(bounds, borderRadii, Path.Direction.CW);
                canvas.drawPath(clipPath, borderPaint);
            } else {
                canvas.drawRoundRect(bounds, r, r, borderPaint);
            }
        }
    }
}
