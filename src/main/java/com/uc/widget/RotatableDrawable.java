/*
 * Wraps another drawable and draws it rotated by a settable angle in degrees around a pivot given
 * as fractions of its bounds, the centre with these defaults. Bounds set on the wrapper are pushed
 * to the wrapped drawable, and alpha, colour filter and opacity are forwarded, so the wrapper
 * stands in for it anywhere a Drawable is taken.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RotatableDrawable extends Drawable {
    private final Drawable wrappedDrawable;
    /**
     * 旋转角度（度）
     */
    private float rotation = 0;

    /**
     * 轴点位置（占宽高的比例）
     */
    private float pivotXFraction = 0.5f;
    private float pivotYFraction = 0.5f;

    public RotatableDrawable(Drawable wrappedDrawable) {
        this.wrappedDrawable = wrappedDrawable;
        // Starts from the wrapped drawable's current bounds so draw rotates around its real
        // centre.
        setBounds(wrappedDrawable.getBounds());
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        // Requests a redraw so the new angle shows.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        final Drawable d = wrappedDrawable;

        final Rect bounds = d.getBounds();
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        // The pivot is measured inside the bounds: bounds (10,20,110,220) give (50,100), so after
        // the offset the rotation centre is (60,120).
        float pivotX = pivotXFraction * width;
        float pivotY = pivotYFraction * height;

        // Save and restoreToCount keep the rotation to this draw, leaving the caller's canvas
        // unrotated afterwards.
        final int saveCount = canvas.save();
        // 轴点相对于 bounds，需加上左上角偏移
        canvas.rotate(rotation, pivotX + bounds.left, pivotY + bounds.top);

        d.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        wrappedDrawable.setBounds(bounds);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrappedDrawable.setColorFilter(cf);
    }
}
