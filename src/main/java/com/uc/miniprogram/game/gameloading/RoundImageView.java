/*
 * Draws its image with rounded corners. It renders the drawable into a bitmap, fills the view
 * through a BitmapShader scaled to cover it, and paints a rounded rectangle with that shader.
 * Corners left out of roundMode are squared again by painting their quarter rectangle with the
 * same shader. onSizeChanged computes the bounds and quarter rectangles that onDraw paints, and
 * setCornerRadius and setRoundMode store their values and request a redraw.
 */
package com.uc.miniprogram.game.gameloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角定义view
 */
public class RoundImageView extends ImageView {
    private Paint paint = new Paint();
    private Matrix shaderMatrix = new Matrix();
    private BitmapShader shader;
    private int radiusX = 6;
    private int radiusY = 6;
    // 四角圆角位：1 左上，2 右上，4 左下，8 右下
    private int roundMode = 15;

    //用于矩形圆角的几个矩形
    private RectF bounds;

    /**
     * Quarters of bounds split at the view's midpoints; painting one covers the rounded corner in
     * that quarter with square edges.
     */
    private RectF topLeftRect;
    private RectF topRightRect;
    private RectF bottomLeftRect;
    private RectF bottomRightRect;
    /**
     * Every constructor turns on anti-aliasing so the curved corner edges are smoothed.
     */
    public RoundImageView(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);

    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
    }

    /**
     * 控制Imageview圆角大小
     *
     * @param radiusX x方向圆角大小，单位：px, 0<=radiux
     * @param radiusY y方向圆角大小，单位：px, 0<=radiuy
     */
    public void setCornerRadius(int radiusX, int radiusY) {
        // Both radii go straight to drawRoundRect, so unequal values give elliptical corners.
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        invalidate();
    }

    protected Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }

        // The drawable is re-rendered into a fresh bitmap on every draw; a drawable without an
        // intrinsic size (-1) is rendered at the view size instead.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
        // Math.max(1, ...) keeps createBitmap from receiving a zero size, which it rejects, when
        // the view has not been laid out yet.
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable, the plain ImageView drawing is used and no rounding happens.
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }

        Bitmap bitmap = getBitmap();
        if (null != bitmap) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger of the two ratios makes the image cover the whole view. With no
            // translation, any overflow is cut at the right or bottom. Example: a 48×64 bitmap in
            // a 96×96 view gives max(2.0, 1.5) = 2.0, a 96×128 image whose bottom 32 px fall
            // outside the view.
            float scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());

            shaderMatrix.setScale(scale, scale);
            shader.setLocalMatrix(shaderMatrix);
            paint.setShader(shader);
        }

        //先绘制整个矩形
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);

        //补充剩下没圆角的边
        if ((roundMode & 1) != 1) {
            // With the default roundMode of 15 every corner bit is set, so none of these squares
            // is drawn.
            canvas.drawRect(topLeftRect, paint);
        }
        if ((roundMode & 2) != 2) {
            canvas.drawRect(topRightRect, paint);
        }
        if ((roundMode & 4) != 4) {
            canvas.drawRect(bottomLeftRect, paint);
        }
        if ((roundMode & 8) != 8) {
            canvas.drawRect(bottomRightRect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangles are allocated on the first size change and reused afterwards; onDraw
        // paints them, so it depends on this having run.
        if (null == bounds) {
            bounds = new RectF();
            topLeftRect = new RectF();
            topRightRect = new RectF();
            bottomLeftRect = new RectF();
            bottomRightRect = new RectF();
        }

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();

        topLeftRect.left = bounds.left;
        topLeftRect.top = bounds.top;
        // Example: for a 96×96 view, topLeftRect spans 0 to 48 both horizontally and vertically.
        topLeftRect.right = bounds.right / 2;
        topLeftRect.bottom = bounds.bottom / 2;

        topRightRect.left = bounds.right / 2;
        topRightRect.top = bounds.top;
        topRightRect.right = bounds.right;
        topRightRect.bottom = bounds.bottom / 2;

        bottomLeftRect.left = bounds.left;
        bottomLeftRect.top = bounds.bottom / 2;
        bottomLeftRect.right = bounds.right / 2;
        bottomLeftRect.bottom = bounds.bottom;

        bottomRightRect.left = bounds.right / 2;
        bottomRightRect.top = bounds.bottom / 2;
        bottomRightRect.right = bounds.right;
        bottomRightRect.bottom = bounds.bottom;
    }

    /**
     * 指定四角的圆角模式
     * 需要用按位或的方式指定需要圆角的角，例如：
     * 1|2 指左上角和右上角圆角
     */
    public void setRoundMode(int mode) {
        // A corner whose bit (1, 2, 4 or 8) is clear is painted square, so a mode of 0 gives a
        // plain rectangle.
        roundMode = mode;
        invalidate();
    }
}
