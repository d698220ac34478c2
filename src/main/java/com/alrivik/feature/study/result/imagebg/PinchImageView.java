package com.alrivik.feature.study.result.imagebg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.LinkedList;

/**
 * Image view the user can zoom with two fingers or a double tap and pan with one finger. The
 * drawable is first fitted to the view (fit-center); the user's zoom and pan sit on top of that
 * and are kept so the image never leaves a gap it could fill.
 */
@SuppressLint("AppCompatCustomView")
public class PinchImageView extends ImageView {

    /**
     * Told when the image was drawn through a new matrix, and when a zoom gesture ended.
     */
    public interface ZoomListener {
        void onDrawByMatrix();

        /** Hides the item's icons while the image is being zoomed; showIconsAfterZoom brings them back. */
        void hideIcons();

        void showIconsAfterZoom();
    }

    /**
     * Reuses Matrix objects for short-lived calculations.
     */
    public static class MatrixPool {
        private static final int MAX_SIZE = 16;
        private static final LinkedList<Matrix> POOL = new LinkedList<>();

        public static synchronized Matrix obtain() {
            Matrix matrix = POOL.poll();
            return matrix != null ? matrix : new Matrix();
        }

        public static synchronized void recycle(Matrix matrix) {
            if (matrix == null || POOL.size() >= MAX_SIZE) {
                return;
            }
            matrix.reset();
            POOL.offer(matrix);
        }
    }

    public static class RectFUtils {
        public static RectF createRectF(float left, float top, float right, float bottom) {
            return new RectF(left, top, right, bottom);
        }
    }

    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final Matrix outerMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ZoomListener zoomListener;
    private boolean scaling;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
                if (zoomListener != null) {
                    zoomListener.showIconsAfterZoom();
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaling) {
                    outerMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getOuterScale() > 1.01f) {
                    outerMatrix.reset();
                } else {
                    outerMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                if (zoomListener != null) {
                    zoomListener.showIconsAfterZoom();
                }
                return true;
            }
        });
    }

    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /**
     * The view is laid out and holds a drawable with a size.
     */
    public boolean isReady() {
        Drawable drawable = getDrawable();
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    /**
     * Puts the matrix the drawable is drawn through now (fit plus zoom and pan) into the given
     * matrix, or a new one when it is null, and returns it.
     */
    public Matrix getCurrentImageMatrix(Matrix matrix) {
        Matrix result = matrix == null ? new Matrix() : matrix;
        if (!isReady()) {
            result.reset();
            return result;
        }
        getBaseMatrix(result);
        result.postConcat(outerMatrix);
        return result;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (outerMatrix == null) {
            return;
        }
        outerMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zoom and pan need the matrix scale type; other types are ignored.
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isReady()) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getOuterScale() > 1.01f);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = getImageBounds();
        if (bounds == null) {
            return false;
        }
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        RectF bounds = getImageBounds();
        if (bounds == null) {
            return false;
        }
        return direction < 0 ? bounds.top < -0.5f : bounds.bottom > getHeight() + 0.5f;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float current = getOuterScale();
        float target = Math.max(1.0f, Math.min(current * factor, MAX_SCALE));
        float apply = target / current;
        outerMatrix.postScale(apply, apply, focusX, focusY);
        applyMatrix();
    }

    private float getOuterScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fit-center of the drawable in the view. */
    private void getBaseMatrix(Matrix matrix) {
        Drawable drawable = getDrawable();
        RectF src = RectFUtils.createRectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = RectFUtils.createRectF(0, 0, getWidth(), getHeight());
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private RectF getImageBounds() {
        if (!isReady()) {
            return null;
        }
        Matrix matrix = MatrixPool.obtain();
        getCurrentImageMatrix(matrix);
        Drawable drawable = getDrawable();
        RectF bounds = RectFUtils.createRectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        MatrixPool.recycle(matrix);
        return bounds;
    }

    /**
     * Keeps the zoomed image over the view (centred where it is smaller), then draws through the
     * combined matrix.
     */
    private void applyMatrix() {
        if (!isReady()) {
            return;
        }
        RectF bounds = getImageBounds();
        float dx = 0;
        float dy = 0;
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        outerMatrix.postTranslate(dx, dy);
        getCurrentImageMatrix(drawMatrix);
        setImageMatrix(drawMatrix);
        if (zoomListener != null) {
            zoomListener.onDrawByMatrix();
        }
    }
}
