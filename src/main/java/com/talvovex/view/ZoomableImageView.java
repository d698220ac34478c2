/*
 * A pan-and-zoom image viewer: a FrameLayout holding one ImageView in MATRIX mode, with its whole
 * transform kept in a single Matrix. fitImage scales the drawable to fit, centres it and makes
 * that scale the lowest zoom allowed. One-finger drags translate the matrix, and pinches, read
 * through ScaleGestureDetector, scale it about the focus point. After each change, clampToBounds
 * shifts the image so it leaves no gap on an axis where it is larger than the view, and stays
 * centred on an axis where it is smaller.
 */
package com.talvovex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ZoomableImageView extends FrameLayout {

    private ImageView imageView;
    private Matrix matrix = new Matrix();

    private ScaleGestureDetector scaleDetector;
    /**
     * Holds the last position of the tracked pointer; a pointerId of -1 means no pointer is
     * tracked.
     */
    private float[] lastTouch = new float[2];
    private int pointerId = -1;

    private float minScale = 1f;
    /**
     * Each fitImage call replaces minScale with the fit scale. maxScale caps zoom at 4 times the
     * drawable's intrinsic size.
     */
    private float maxScale = 4f;

    public ZoomableImageView(Context context) {
        super(context);
        initView();
    }

    public ZoomableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        fitImage();
    }

    private void fitImage() {
        Drawable d = imageView.getDrawable();
        if (d == null) return;

        // Example: a 1080 by 1920 view and a 2160 by 1440 image give scaleX 0.5 and scaleY about
        // 1.33, so scale is 0.5, dx is 0 and dy is (1920 - 720) / 2 = 600. Before the first layout
        // the size is 0, which gives scale 0; onLayout corrects this.
        float scaleX = getWidth() / (float) d.getIntrinsicWidth();
        float scaleY = getHeight() / (float) d.getIntrinsicHeight();
        float scale = Math.min(scaleX, scaleY);

        matrix.reset();
        matrix.setScale(scale, scale);

        float dx = (getWidth() - d.getIntrinsicWidth() * scale) / 2f;
        float dy = (getHeight() - d.getIntrinsicHeight() * scale) / 2f;
        matrix.postTranslate(dx, dy);

        imageView.setImageMatrix(matrix);
        minScale = scale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits only when the bounds changed, so layouts at the same size keep the user's zoom.
        if (changed && imageView.getDrawable() != null) {
            fitImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector sees every event first so it can track pinches. Returning true keeps the
        // rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(e);

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int index = e.getActionIndex();
                lastTouch[0] = e.getX(index);
                lastTouch[1] = e.getY(index);
                pointerId = e.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(pointerId);
                if (index == -1) break;

                float x = e.getX(index);
                float y = e.getY(index);

                // While a pinch is in progress only the reference point moves, so the drag does
                // not jump when the pinch ends.
                if (scaleDetector.isInProgress()) {
                    lastTouch[0] = x;
                    lastTouch[1] = y;
                    break;
                }

                float dx = x - lastTouch[0];
                float dy = y - lastTouch[1];

                matrix.postTranslate(dx, dy);
                clampToBounds();
                imageView.setImageMatrix(matrix);

                lastTouch[0] = x;
                lastTouch[1] = y;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                int index = e.getActionIndex();
                int id = e.getPointerId(index);
                if (id == pointerId) {
                    // When the tracked finger lifts, tracking moves to pointer 0, or to pointer 1
                    // if 0 was the one lifted.
                    int newIndex = index == 0 ? 1 : 0;
                    lastTouch[0] = e.getX(newIndex);
                    lastTouch[1] = e.getY(newIndex);
                    pointerId = e.getPointerId(newIndex);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerId = -1;
                break;
        }

        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float origScale = getMatrixScale();
            float newScale = origScale * scaleFactor;

            // The factor is cut so the result lands exactly on the limit. At scale 0.5 with
            // minScale 0.5, a factor of 0.9 becomes 1.0. At scale 3.8, a factor of 1.1 becomes
            // about 1.053, giving 4.
            if (newScale < minScale) {
                scaleFactor = minScale / origScale;
            } else if (newScale > maxScale) {
                scaleFactor = maxScale / origScale;
            }

            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            clampToBounds();
            imageView.setImageMatrix(matrix);
            return true;
        }
    }

    private void clampToBounds() {
        Drawable d = imageView.getDrawable();
        if (d == null) return;

        // Maps the drawable's rectangle into view coordinates. On each axis, a larger image is
        // pulled back only if an edge leaves a gap: a left edge at 40 gives dx -40. A smaller
        // image is centred: an image centre of 500 in a 1080-wide view gives dx 40.
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());

        matrix.mapRect(bounds);

        float dx = 0, dy = 0;

        if (bounds.width() > viewRect.width()) {
            if (bounds.left > 0) dx = -bounds.left;
            else if (bounds.right < viewRect.width()) dx = viewRect.width() - bounds.right;
        } else {
            dx = (viewRect.centerX() - bounds.centerX());
        }

        if (bounds.height() > viewRect.height()) {
            if (bounds.top > 0) dy = -bounds.top;
            else if (bounds.bottom < viewRect.height()) dy = viewRect.height() - bounds.bottom;
        } else {
            dy = (viewRect.centerY() - bounds.centerY());
        }

        matrix.postTranslate(dx, dy);
    }

    /**
     * The x scale alone is the whole zoom, because every scale applied here is uniform and nothing
     * rotates the matrix.
     */
    private float getMatrixScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
