/*
 * Image view that clips everything it draws to a rounded rectangle inside its padding.
 * setCornerRadius stores the x and y radii; each onDraw rebuilds one reused path from the current
 * size and padding, clips the canvas to it, and only then lets ImageView draw the image, so the
 * image corners are cut.
 */
package com.uc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@SuppressLint("AppCompatCustomView")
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
     * Radii in px, used from the next onDraw.
     */
    public void setCornerRadius(int rx, int ry) {
        this.radiusX = rx;
        this.radiusY = ry;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is the content box: a 200x100 view with 10px padding clips to (10,10)-(190,90);
        // radii of 0 give a plain rectangle.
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
     * This and the four-argument constructor call the four-argument ImageView constructor, which
     * exists only from API 21.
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
