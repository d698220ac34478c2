package com.alrivik.feature.bradavan.view.v1.ui.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.alrivik.feature.bradavan.view.v1.ui.PictureView;
import com.uc.imagecodec.export.IPictureView;
import com.uc.imagecodec.export.ImageCodecView_OnMatrixChangedListener;
import com.uc.imagecodec.export.ImageCodecView_OnPhotoTapListener;
import com.uc.imagecodec.export.ImageCodecView_OnScaleChangedListener;
import com.uc.imagecodec.export.ImageCodecView_OnViewTapListener;

import java.lang.ref.WeakReference;

/**
 * Pinch zoom, double-tap zoom, drag and fling for an ImageView whose scale type is MATRIX: the
 * image is fitted by a base matrix (from the scale type) and the user's zoom and pan live in a
 * second matrix; the two are concatenated into the matrix the view draws with.
 */
public class PhotoViewAttacher implements IPictureView, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /** Which side of the view an edge check asks about. */
    public enum Orientation {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public static final float DEFAULT_MAX_SCALE = 3.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final int DEFAULT_ZOOM_DURATION = 200;

    private static final int EDGE_NONE = -1;
    private static final int EDGE_START = 0;
    private static final int EDGE_END = 1;
    private static final int EDGE_BOTH = 2;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int zoomDuration = DEFAULT_ZOOM_DURATION;

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private float initScale = 1.0f;

    private boolean allowParentInterceptOnEdge = true;

    private WeakReference<ImageView> imageView;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private ImageCodecView_OnMatrixChangedListener matrixChangeListener;
    private ImageCodecView_OnPhotoTapListener photoTapListener;
    private ImageCodecView_OnViewTapListener viewTapListener;
    private ImageCodecView_OnScaleChangedListener scaleChangeListener;
    private View.OnLongClickListener longClickListener;
    private PictureView.LongClickCallback longClickCallback;

    private int ivTop, ivRight, ivBottom, ivLeft;
    private FlingRunnable currentFlingRunnable;
    private int horizontalEdge = EDGE_BOTH;
    private int verticalEdge = EDGE_BOTH;

    private boolean zoomEnabled;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean sensorEnabled;

    public PhotoViewAttacher(ImageView imageView) {
        this(imageView, true);
    }

    public PhotoViewAttacher(ImageView imageView, boolean zoomable) {
        this.imageView = new WeakReference<>(imageView);
        imageView.setDrawingCacheEnabled(true);
        imageView.setOnTouchListener(this);
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(this);
        }
        setImageViewScaleTypeMatrix(imageView);
        if (imageView.isInEditMode()) {
            return;
        }
        Context context = imageView.getContext();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                onScaleBy(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(getImageView());
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onDrag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                ImageView iv = getImageView();
                if (iv == null) {
                    return false;
                }
                currentFlingRunnable = new FlingRunnable(iv.getContext());
                currentFlingRunnable.fling(getImageViewWidth(iv), getImageViewHeight(iv), (int) velocityX, (int) velocityY);
                iv.post(currentFlingRunnable);
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener());
        setZoomable(zoomable);
    }

    // ---- state ------------------------------------------------------------------------------

    public ImageView getImageView() {
        return imageView == null ? null : imageView.get();
    }

    public boolean canZoom() {
        return zoomEnabled;
    }

    public void setZoomable(boolean zoomable) {
        zoomEnabled = zoomable;
        refresh();
    }

    public float getInitScale() {
        return initScale;
    }

    /** Starts the image at the given zoom, centred on the given point of the view. */
    public void applyInitScale(float scale, float focalX, float focalY) {
        initScale = scale;
        ImageView iv = getImageView();
        if (iv == null || iv.getDrawable() == null) {
            return;
        }
        suppMatrix.setScale(scale, scale, focalX, focalY);
        checkAndDisplayMatrix();
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setMinimumScale(float minimumScale) {
        checkZoomLevels(minimumScale, midScale, maxScale);
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        checkZoomLevels(minScale, mediumScale, maxScale);
        midScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        checkZoomLevels(minScale, midScale, maximumScale);
        maxScale = maximumScale;
    }

    /** The user's zoom on top of the fitted image (1 = fitted). */
    public float getScale() {
        return (float) Math.sqrt((float) Math.pow(getValue(suppMatrix, Matrix.MSCALE_X), 2)
                + (float) Math.pow(getValue(suppMatrix, Matrix.MSKEW_Y), 2));
    }

    /** The horizontal scale the image is drawn with, relative to its own pixels. */
    public float getCurrentScaleX() {
        return getValue(getDrawMatrix(), Matrix.MSCALE_X);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setImageScaleType(ScaleType type) {
        if (type != null && type != ScaleType.MATRIX && type != scaleType) {
            scaleType = type;
            refresh();
        }
    }

    public void setZoomTransitionDuration(int milliseconds) {
        zoomDuration = milliseconds < 0 ? DEFAULT_ZOOM_DURATION : milliseconds;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    // ---- listeners --------------------------------------------------------------------------

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        if (gestureDetector == null) {
            return;
        }
        gestureDetector.setOnDoubleTapListener(listener != null ? listener : new DefaultOnDoubleTapListener());
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnLongClickCallback(PictureView.LongClickCallback callback) {
        longClickCallback = callback;
    }

    public void setOnMatrixChangeListener(ImageCodecView_OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(ImageCodecView_OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public ImageCodecView_OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnViewTapListener(ImageCodecView_OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public ImageCodecView_OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnScaleChangedListener(ImageCodecView_OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    /** Tilt panning has no sensor source here; the calls only record whether it was asked for. */
    public void enableSensor() {
        sensorEnabled = true;
    }

    public void disableSensor() {
        sensorEnabled = false;
    }

    // ---- matrix -----------------------------------------------------------------------------

    public Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    public RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    /** Replaces the user's zoom/pan matrix; false while the view has no drawable. */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (finalMatrix == null) {
            throw new IllegalArgumentException("Matrix cannot be null");
        }
        ImageView iv = getImageView();
        if (iv == null || iv.getDrawable() == null) {
            return false;
        }
        suppMatrix.set(finalMatrix);
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
        return true;
    }

    public Bitmap getVisibleRectangleBitmap() {
        ImageView iv = getImageView();
        return iv == null ? null : iv.getDrawingCache();
    }

    public void setRotationTo(float degrees) {
        suppMatrix.setRotate(degrees % 360);
        checkAndDisplayMatrix();
    }

    public void setRotationBy(float degrees) {
        suppMatrix.postRotate(degrees % 360);
        checkAndDisplayMatrix();
    }

    public void setScale(float scale, boolean animate) {
        ImageView iv = getImageView();
        if (iv != null) {
            setScale(scale, (iv.getRight()) / 2f, (iv.getBottom()) / 2f, animate);
        }
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        ImageView iv = getImageView();
        if (iv == null) {
            return;
        }
        if (scale < minScale || scale > maxScale) {
            return;
        }
        if (animate) {
            iv.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
        } else {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    /** Whether the image already touches the given side, so dragging further would not move it. */
    public boolean isReachEdge(Orientation orientation) {
        switch (orientation) {
            case LEFT:
                return horizontalEdge == EDGE_START || horizontalEdge == EDGE_BOTH;
            case RIGHT:
                return horizontalEdge == EDGE_END || horizontalEdge == EDGE_BOTH;
            case TOP:
                return verticalEdge == EDGE_START || verticalEdge == EDGE_BOTH;
            case BOTTOM:
                return verticalEdge == EDGE_END || verticalEdge == EDGE_BOTH;
            default:
                return false;
        }
    }

    /** Re-fits the image after the drawable, the scale type or the zoom switch changed. */
    public void refresh() {
        ImageView iv = getImageView();
        if (iv == null) {
            return;
        }
        if (zoomEnabled) {
            setImageViewScaleTypeMatrix(iv);
            updateBaseMatrix(iv.getDrawable());
        } else {
            resetMatrix();
        }
    }

    public void onAttachedToWindow() {
        ImageView iv = getImageView();
        if (iv == null) {
            return;
        }
        ViewTreeObserver observer = iv.getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
            observer.addOnGlobalLayoutListener(this);
        }
    }

    public void onDetachedFromWindow() {
        ImageView iv = getImageView();
        if (iv != null) {
            ViewTreeObserver observer = iv.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(this);
            }
        }
        cancelFling();
    }

    @Override
    public void onGlobalLayout() {
        ImageView iv = getImageView();
        if (iv == null || !zoomEnabled) {
            return;
        }
        int top = iv.getTop(), right = iv.getRight(), bottom = iv.getBottom(), left = iv.getLeft();
        // The base matrix depends on the view bounds, so it is rebuilt whenever they change.
        if (top != ivTop || bottom != ivBottom || left != ivLeft || right != ivRight) {
            updateBaseMatrix(iv.getDrawable());
            ivTop = top;
            ivRight = right;
            ivBottom = bottom;
            ivLeft = left;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean handled = false;
        if (zoomEnabled && ((ImageView) v).getDrawable() != null) {
            ViewParent parent = v.getParent();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    cancelFling();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Zoomed out below the minimum: spring back to it.
                    if (getScale() < minScale) {
                        RectF rect = getDisplayRect();
                        if (rect != null) {
                            v.post(new AnimatedZoomRunnable(getScale(), minScale, rect.centerX(), rect.centerY()));
                            handled = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(ev);
            }
            if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
                handled = true;
            }
        }
        return handled;
    }

    // ---- internals --------------------------------------------------------------------------

    private void onDrag(float dx, float dy) {
        if (scaleDetector != null && scaleDetector.isInProgress()) {
            return;
        }
        ImageView iv = getImageView();
        if (iv == null) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // At an edge the parent (e.g. a pager) may take over the drag.
        ViewParent parent = iv.getParent();
        if (allowParentInterceptOnEdge && parent != null) {
            if (horizontalEdge == EDGE_BOTH || (horizontalEdge == EDGE_START && dx >= 1f)
                    || (horizontalEdge == EDGE_END && dx <= -1f)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } else if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onScaleBy(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
            if (scaleChangeListener != null) {
                scaleChangeListener.onScaleChanged(scaleFactor, focusX, focusY, scale, getScale());
            }
        }
    }

    private void cancelFling() {
        if (currentFlingRunnable != null) {
            currentFlingRunnable.cancelFling();
            currentFlingRunnable = null;
        }
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    private boolean checkMatrixBounds() {
        ImageView iv = getImageView();
        if (iv == null) {
            return false;
        }
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;

        int viewHeight = getImageViewHeight(iv);
        if (height <= viewHeight) {
            switch (scaleType) {
                case FIT_START:
                    deltaY = -rect.top;
                    break;
                case FIT_END:
                    deltaY = viewHeight - height - rect.top;
                    break;
                default:
                    deltaY = (viewHeight - height) / 2 - rect.top;
                    break;
            }
            verticalEdge = EDGE_BOTH;
        } else if (rect.top >= 0) {
            deltaY = -rect.top;
            verticalEdge = EDGE_START;
        } else if (rect.bottom <= viewHeight) {
            deltaY = viewHeight - rect.bottom;
            verticalEdge = EDGE_END;
        } else {
            verticalEdge = EDGE_NONE;
        }

        int viewWidth = getImageViewWidth(iv);
        if (width <= viewWidth) {
            switch (scaleType) {
                case FIT_START:
                    deltaX = -rect.left;
                    break;
                case FIT_END:
                    deltaX = viewWidth - width - rect.left;
                    break;
                default:
                    deltaX = (viewWidth - width) / 2 - rect.left;
                    break;
            }
            horizontalEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            horizontalEdge = EDGE_START;
            deltaX = -rect.left;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            horizontalEdge = EDGE_END;
        } else {
            horizontalEdge = EDGE_NONE;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private RectF getDisplayRect(Matrix matrix) {
        ImageView iv = getImageView();
        if (iv == null) {
            return null;
        }
        Drawable d = iv.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    private void resetMatrix() {
        suppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    private void setImageViewMatrix(Matrix matrix) {
        ImageView iv = getImageView();
        if (iv == null) {
            return;
        }
        setImageViewScaleTypeMatrix(iv);
        iv.setImageMatrix(matrix);
    }

    /** Fits the drawable into the view by the scale type, and clears the user's zoom and pan. */
    private void updateBaseMatrix(Drawable d) {
        ImageView iv = getImageView();
        if (iv == null || d == null) {
            return;
        }
        float viewWidth = getImageViewWidth(iv);
        float viewHeight = getImageViewHeight(iv);
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        baseMatrix.reset();
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        if (scaleType == ScaleType.CENTER) {
            baseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            float scale = Math.max(widthScale, heightScale);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
        } else {
            RectF tempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF tempDst = new RectF(0, 0, viewWidth, viewHeight);
            switch (scaleType) {
                case FIT_CENTER:
                    baseMatrix.setRectToRect(tempSrc, tempDst, ScaleToFit.CENTER);
                    break;
                case FIT_START:
                    baseMatrix.setRectToRect(tempSrc, tempDst, ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(tempSrc, tempDst, ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(tempSrc, tempDst, ScaleToFit.FILL);
                    break;
                default:
                    break;
            }
        }
        resetMatrix();
    }

    private static int getImageViewWidth(ImageView iv) {
        return iv.getWidth() - iv.getPaddingLeft() - iv.getPaddingRight();
    }

    private static int getImageViewHeight(ImageView iv) {
        return iv.getHeight() - iv.getPaddingTop() - iv.getPaddingBottom();
    }

    private static void checkZoomLevels(float minZoom, float midZoom, float maxZoom) {
        if (minZoom >= midZoom) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom");
        } else if (midZoom >= maxZoom) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom");
        }
    }

    private static void setImageViewScaleTypeMatrix(ImageView iv) {
        // PictureView keeps its own scale type for the attacher, so only the view's type is set.
        if (iv != null && !(iv instanceof PictureView) && iv.getScaleType() != ScaleType.MATRIX) {
            iv.setScaleType(ScaleType.MATRIX);
        }
    }

    /**
     * Double tap cycles the zoom: below medium goes to medium, from medium to maximum, and at
     * maximum back to medium. A single tap reports the tapped point to the photo and view tap
     * listeners.
     */
    private class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            try {
                float scale = getScale();
                float x = e.getX();
                float y = e.getY();
                if (scale < midScale) {
                    setScale(midScale, x, y, true);
                } else if (scale >= midScale && scale < maxScale) {
                    setScale(maxScale, x, y, true);
                } else {
                    setScale(midScale, x, y, true);
                }
            } catch (ArrayIndexOutOfBoundsException ignored) {
                // getX/getY can throw on some devices for a stale pointer.
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ImageView iv = getImageView();
            if (iv == null) {
                return false;
            }
            if (photoTapListener != null) {
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    float xResult = (e.getX() - rect.left) / rect.width();
                    float yResult = (e.getY() - rect.top) / rect.height();
                    photoTapListener.onPhotoTap(iv, xResult, yResult);
                    return true;
                }
            }
            if (viewTapListener != null) {
                viewTapListener.onViewTap(iv, e.getX(), e.getY());
            }
            return false;
        }
    }

    private class AnimatedZoomRunnable implements Runnable {
        private final float focalX, focalY;
        private final long startTime;
        private final float zoomStart, zoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            ImageView iv = getImageView();
            if (iv == null) {
                return;
            }
            float t = interpolate();
            float scale = zoomStart + t * (zoomEnd - zoomStart);
            float deltaScale = scale / getScale();
            onScaleBy(deltaScale, focalX, focalY);
            if (t < 1f) {
                iv.postOnAnimation(this);
            }
        }

        private float interpolate() {
            float t = 1f * (System.currentTimeMillis() - startTime) / zoomDuration;
            t = Math.min(1f, t);
            return interpolator.getInterpolation(t);
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int currentX, currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        void cancelFling() {
            scroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int startX = Math.round(-rect.left);
            int minX, maxX, minY, maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            ImageView iv = getImageView();
            if (iv != null && scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                setImageViewMatrix(getDrawMatrix());
                currentX = newX;
                currentY = newY;
                iv.postOnAnimation(this);
            }
        }
    }
}
