/*
 * Shows its drawable scaled uniformly to fit inside the padded area and centered, using an image
 * matrix that is recomputed whenever the view's size or drawable changes.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AICanvasFitImageView extends AppCompatImageView {

    private Matrix matrix;

    public AICanvasFitImageView(Context context) {
        super(context);
        matrix = new Matrix();
        init();
    }

    public AICanvasFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        init();
    }

    public AICanvasFitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        matrix = new Matrix();
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        adjustImage();
    }

    /**
     * The scale is the smaller of the two fit ratios, and the leftover space is split evenly. For
     * example, a 200 × 200 image in an unpadded 1000 × 500 view gets scale min(5, 2.5) = 2.5, dx =
     * 250 and dy = 0.
     */
    private void adjustImage() {
        Drawable drawable = getDrawable();
        // A drawable set by the superclass constructor arrives before the matrix field is
        // assigned. The view has no size yet at that point, so this return keeps the unassigned
        // matrix from being used.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Drawables without an intrinsic size, which report -1, are left untouched.
        if (imageWidth <= 0 || imageHeight <= 0) return;

        float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        float dx = (viewWidth - imageWidth * scale) / 2 + getPaddingLeft();
        float dy = (viewHeight - imageHeight * scale) / 2 + getPaddingTop();

        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

}
