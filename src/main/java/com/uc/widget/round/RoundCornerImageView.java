/*
 * Image view that draws only inside a rounded rectangle fitted to its padded content area.
 * setCornerRadius keeps the x and y radii; on every onDraw one reused path is reset to the current
 * content box, the canvas is clipped to it, and ImageView then draws the image so its corners are
 * cut off.
 */
package com.uc.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class RoundCornerImageView extends ImageView {

    private Path path;
    private RectF bounds;
    private int radiusX, radiusY;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        path = new Path();
        bounds = new RectF();
    }

    /**
     * Radii in px, applied from the next onDraw.
     */
    public void setCornerRadius(int rx, int ry) {
        this.radiusX = rx;
        this.radiusY = ry;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip follows padding: a 300x150 view with 20px padding clips to (20,20)-(280,130);
        // zero radii clip to a square-cornered box.
        final float left = getPaddingLeft(), top = getPaddingTop(), right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        bounds.set(left, top, right, bottom);
        path.reset();
        path.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    /**
     * The three- and four-argument constructors reach the four-argument ImageView constructor,
     * available only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
