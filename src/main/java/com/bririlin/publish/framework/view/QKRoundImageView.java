/*
 * ImageView that clips its drawing to a rounded rectangle around the area where the image lands,
 * with corner radii set by setRadius. Without a drawable or an image matrix, it draws as a plain
 * ImageView.
 */
package com.bririlin.publish.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@SuppressLint("AppCompatCustomView")
public class QKRoundImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF bounds = new RectF();
    private int radiusX;
    private int radiusY;

    private Path clipPath;

    public QKRoundImageView(Context context) {
        super(context);
        init();
    }

    public QKRoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    /**
     * The four-argument ImageView constructor this delegates to needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QKRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QKRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        clipPath = new Path();
        RectF rect = new RectF();
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Takes effect on the next onDraw, where x and y become the horizontal and vertical corner
     * radii.
     */
    public void setRadius(int x, int y) {
        radiusX = x;
        radiusY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        Matrix matrix = getImageMatrix();
        if (matrix == null) {
            super.onDraw(canvas);
            return;
        }

        // Maps the drawable's intrinsic size through the image matrix to find where the image is
        // drawn.
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        RectF boundsRect = bounds;
        boundsRect.set(0, 0, dw, dh);
        matrix.mapRect(boundsRect);

        // Clamps that rect to the padded content box, so corners are rounded at the visible edges.
        // For example, an image mapped to (-20,0)-(300,200) in a 280x200 view without padding
        // becomes (0,0)-(280,200).
        boundsRect.set(
                Math.max(getPaddingLeft(), boundsRect.left),
                Math.max(getPaddingTop(), boundsRect.top),
                Math.min(getWidth() - getPaddingRight(), boundsRect.right),
                Math.min(getHeight() - getPaddingBottom(), boundsRect.bottom));
        // The path object is reused across draws, so it is reset first. The clip must be set
        // before super.onDraw paints the image.
        clipPath.reset();
        clipPath.addRoundRect(boundsRect, radiusX, radiusY, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
