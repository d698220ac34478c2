/*
 * Image view that clips everything it draws to a rounded rectangle inside its padding. Each
 * constructor calls init, which allocates the path and rectangle once; onDraw reuses them on every
 * frame. Both radii start at 0, so the clip is a plain rectangle until setRadius sets them.
 */
package com.alrivik.feature.velreria.ad.widget;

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
    private Path mClipPath;
    private RectF mClipRect;
    private int mRadiusWidth;
    private int mRadiusHeight;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        init();
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    private void init() {
        mClipPath = new Path();
        mClipRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip rectangle is the padded content area: a 200 by 100 view with 10 px padding on
        // every side gives (10, 10, 190, 90).
        mClipRect.set(getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // The path is reset first so the outline from an earlier size or radius is not kept
        // alongside the new one.
        mClipPath.reset();
        mClipPath.addRoundRect(mClipRect,
                mRadiusWidth,
                mRadiusHeight,
                Path.Direction.CW);
        // The clip is set before super.onDraw, so the image is drawn only inside the rounded
        // outline.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }

    /**
     * Horizontal and vertical corner radii in pixels; they are read on the next onDraw.
     */
    public void setRadius(int width, int height) {
        this.mRadiusWidth = width;
        this.mRadiusHeight = height;
    }
}
