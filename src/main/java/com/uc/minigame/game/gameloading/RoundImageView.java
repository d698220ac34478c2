/*
 * An ImageView that draws its drawable with rounded corners. On each draw, the drawable is
 * rendered to a bitmap, wrapped in a clamped BitmapShader scaled to cover the view, and painted as
 * a rounded rectangle over the full bounds. For every corner whose bit is clear in the mode flags,
 * a quarter-view rectangle is painted over that corner with the same shader, so the corner stays
 * square. onSizeChanged computes the full rectangle and its four quadrants, and setRadius and
 * setRoundMode trigger a redraw with the new settings.
 */
package com.uc.minigame.game.gameloading;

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

public class RoundImageView extends ImageView {

    /**
     * Corner radii in pixels, 6 by default until setRadius replaces them.
     */
    private int radiusX = 6;
    private int radiusY = 6;
    private BitmapShader shader;
    private Matrix shaderMatrix;
    private Paint paint;
    private RectF roundRect;
    private RectF topLeftRect;
    private RectF topRightRect;
    private RectF bottomLeftRect;
    private RectF bottomRightRect;
    /**
     * 圆角的模式
     */
    private int roundURMode = 0xF;

    public RoundImageView(Context context) {
        super(context);
        shaderMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setRadius(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        invalidate();
    }

    /**
     * The drawable is drawn into a new bitmap at its intrinsic size on every call. Drawables with
     * no intrinsic size, such as color drawables that return -1, are drawn at the view's size.
     */
    protected Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0) {
            width = getWidth();
        }
        if (height <= 0) {
            height = getHeight();
        }
        // Returns null when neither the drawable nor the view has a positive size, as before
        // layout. onDraw then keeps the previous shader.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, drawing falls back to plain ImageView behavior.
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }

        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Taking the larger ratio makes the bitmap cover the whole view. For example, a
            // 100x100 view and a 50x80 bitmap give max(2, 1.25) = 2, an image of 100x160 whose
            // bottom 60px are cut off, since the shader is anchored at the top-left.
            float scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shader.setLocalMatrix(shaderMatrix);
            paint.setShader(shader);
        }

        canvas.drawRoundRect(roundRect, radiusX, radiusY, paint);

        // A clear bit means that quadrant is filled as a plain rectangle, which covers the rounded
        // corner and leaves it square.
        if ((roundURMode & 1) != 1) {
            canvas.drawRect(topLeftRect, paint);
        }

        if ((roundURMode & 2) != 2) {
            canvas.drawRect(topRightRect, paint);
        }

        if ((roundURMode & 4) != 4) {
            canvas.drawRect(bottomLeftRect, paint);
        }

        if ((roundURMode & 8) != 8) {
            canvas.drawRect(bottomRightRect, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // The rectangles are created on the first size change and reused afterwards. onDraw reads
        // them.
        if (roundRect == null) {
            roundRect = new RectF();
            topLeftRect = new RectF();

            topRightRect = new RectF();
            bottomLeftRect = new RectF();
            bottomRightRect = new RectF();
        }

        roundRect.left = 0.0f;
        roundRect.top = 0.0f;
        roundRect.right = getWidth();
        roundRect.bottom = getHeight();

        topLeftRect.left = roundRect.left;
        topLeftRect.top = roundRect.top;
        // Each quadrant is half the view in each direction. For example, a 100x100 view gives a
        // top-left quadrant of (0,0)-(50,50).
        topLeftRect.right = roundRect.right / 2.0f;
        topLeftRect.bottom = roundRect.bottom / 2.0f;

        topRightRect.left = roundRect.right / 2.0f;
        topRightRect.top = roundRect.top;
        topRightRect.right = roundRect.right;

        topRightRect.bottom = roundRect.bottom / 2.0f;
        bottomLeftRect.left = roundRect.left;
        bottomLeftRect.top = roundRect.bottom / 2.0f;
        bottomLeftRect.right = roundRect.right / 2.0f;

        bottomLeftRect.bottom = roundRect.bottom;
        bottomRightRect.left = roundRect.right / 2.0f;
        bottomRightRect.top = roundRect.bottom / 2.0f;

        bottomRightRect.right = roundRect.right;
        bottomRightRect.bottom = roundRect.bottom;


    }

    /**
     * Takes any combination of the corner bits described at roundURMode.
     */
    public void setRoundMode(int modeFlags) {
        roundURMode = modeFlags;
        invalidate();
    }



    /**
     * Every constructor creates the matrix and paint that onDraw relies on, including those used
     * when the view is inflated from XML.
     */
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shaderMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shaderMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }


}
