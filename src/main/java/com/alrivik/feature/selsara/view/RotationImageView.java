/*
 * Pinch-zoom image view that turns itself by a whole rotation and rescales so the turned image
 * fits the view. It stores the view size on each layout and keeps the last BitmapDrawable set.
 * setImgRotation runs ImageRotateRunnable at once when the size is known, or posts it to run after
 * layout. Touches pass to the superclass and are always reported as consumed.
 */
package com.alrivik.feature.selsara.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.result.imagebg.PinchImageView;

public class RotationImageView extends PinchImageView {
    /**
     * Both sizes are zero until the first layout, which setImgRotation uses to decide whether to
     * wait.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Only BitmapDrawables are kept; setting another kind of drawable leaves the previous one
     * here.
     */
    private BitmapDrawable bitmapDrawable;

    public RotationImageView(Context context) {
        super(context);
    }

    public RotationImageView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    // Rotates the view and scales it so the rotated drawable fits the view bounds
    public static void applyRotation(RotationImageView view, int rotation) {
        int viewWidth = view.viewWidth;
        int viewHeight = view.viewHeight;
        float currentScale = 1;
        float degree = rotation;
        boolean isBitmapDrawableReady = view.bitmapDrawable != null;
        if (isBitmapDrawableReady) {
            int bitmapWidth = view.bitmapDrawable.getBounds().width();
            int bitmapHeight = view.bitmapDrawable.getBounds().height();
            // Empty drawable bounds fall back to the view size, so the ratios below never divide
            // by zero width or height unless the view size is zero as well.
            if (bitmapWidth <= 0) {
                bitmapWidth = viewWidth;
            }
            if (bitmapHeight <= 0) {
                bitmapHeight = viewHeight;
            }
            float viewWHRatio = viewWidth / (float) viewHeight;
            // For angles that are not multiples of 180, width and height swap. Example: a
            // 2000x1000 bitmap turned 90 in a 1080x1920 view has a rotated ratio of 0.5, below
            // 0.5625, so the scale is 1920 / 2000 = 0.96.
            float rotatedWHRatio = degree % 180 == 0 ? bitmapWidth / (float) bitmapHeight :
                    bitmapHeight / (float) bitmapWidth;
            if (rotatedWHRatio >= viewWHRatio) {
                currentScale = viewWidth / (float) (degree % 180 == 0 ? bitmapWidth : bitmapHeight);
            } else if (rotatedWHRatio < viewWHRatio) {
                currentScale = viewHeight / (float) (degree % 180 == 0 ? bitmapHeight : bitmapWidth);
            }
        }
        // Pivoting on the center keeps rotation and scale centered in place; without a drawable
        // only the rotation changes and the scale stays 1.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.setRotation(degree);
        view.setScaleX(currentScale);
        view.setScaleY(currentScale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of each gesture coming to this view, whatever the
        // superclass returned.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof BitmapDrawable) {
            this.bitmapDrawable = (BitmapDrawable) drawable;
        }
    }

    public void setImgRotation(int rotation) {
        // Without a BitmapDrawable there is nothing to fit, so the call does nothing.
        if (bitmapDrawable == null) {
            return;
        }
        ImageRotateRunnable imageRotateRunnable = new ImageRotateRunnable(this, rotation);
        // Before the first layout the sizes are zero, so the rotation is posted to run after
        // layout instead.
        if (0 == viewWidth || 0 == viewHeight) {
            post(imageRotateRunnable);
        } else {
            imageRotateRunnable.run();
        }
    }

}
