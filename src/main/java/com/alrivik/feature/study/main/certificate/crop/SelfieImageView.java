/*
 * Matrix-driven image view that places a picture so a chosen region fills a fixed box, then lets
 * the user pinch-zoom it or drag it vertically only while it still covers that box. setCropRect
 * supplies the box as view fractions plus a scale and a vertical offset. fitDrawable turns these
 * into the starting matrix, the box in pixels and the absolute zoom limits. Each accepted gesture
 * reports the box again as fractions of the picture's on-screen bounds. imageMatrix holds the
 * unmirrored transform; when mirrored is set, the displayed matrix first flips the picture about
 * its own center.
 */
package com.alrivik.feature.study.main.certificate.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SelfieImageView extends AppCompatImageView implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * The unmirrored image-to-view transform that gestures update; what is on screen may be its
     * mirrored copy.
     */
    private Matrix imageMatrix = new Matrix();
    private float[] matrixValues = new float[9];
    private float[] normalizedRect;
    /**
     * Absolute scale from drawable pixels to view pixels, not a multiple of the width fit.
     */
    private float currentScale = 1.0f;
    private float minScale = 1.0f;
    private float maxScale = 2.0f;
    /**
     * baseMinScale and baseMaxScale keep the limits as given, relative to the width fit;
     * fitDrawable converts them into the absolute minScale and maxScale.
     */
    private float baseMinScale = 1.0f;
    private float baseMaxScale = 2.0f;
    /**
     * baseScale multiplies the width-fit scale, and offsetY is the upward shift from vertical
     * centering; setCropRect sets both.
     */
    private float baseScale = 1f;
    private float offsetY;
    /**
     * The crop box in view pixels, which fitDrawable builds from normalizedRect; a gesture is
     * accepted only while the picture still covers this box.
     */
    private RectF boxRect;
    private boolean mirrored;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnTransformationListener transformListener;

    public SelfieImageView(Context context) {
        super(context);
        initGestures(context);
    }

    public SelfieImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public SelfieImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures(context);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        baseMaxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        baseMinScale = minScale;
    }

    public void setOnTransformationListener(OnTransformationListener listener) {
        transformListener = listener;
    }

    /**
     * Example: if the picture spans x 0..1200 on screen and the box spans 60..1020, the box's left
     * and right come out as 0.05 and 0.85.
     */
    private RectF getNewBoxPosition() {
        RectF transformedInfo = getTransformedImageInfo();
        RectF familarRect = new RectF(
                (boxRect.left - transformedInfo.left) / transformedInfo.width(),
                (boxRect.top - transformedInfo.top) / transformedInfo.height(),
                (boxRect.right - transformedInfo.left) / transformedInfo.width(),
                (boxRect.bottom - transformedInfo.top) / transformedInfo.height());
        return familarRect;
    }

    private RectF getTransformedImageInfo() {
        // Returns null when there is no drawable or it has no size. Otherwise it returns the
        // drawable's bounds mapped through the on-screen matrix; a flip about the picture's center
        // leaves these bounds unchanged.
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return null;
        }
        final RectF originalRect = new RectF(0, 0, drawableWidth, drawableHeight);
        Matrix matrix = getImageMatrix();
        RectF transformedRect = new RectF();
        matrix.mapRect(transformedRect, originalRect);
        return transformedRect;
    }

    private void initGestures(Context context) {
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, this);
        // The touch listener only reports finger lifts and returns false, so onTouchEvent still
        // receives every event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (transformListener != null) {
                        transformListener.onTouchUp();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new view size changes the width fit and the box in pixels, so the picture is fitted
        // again.
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable d = getDrawable();
        if (d != null) {
            fitDrawable(d);
        }
    }

    private void fitDrawable(Drawable drawable) {
        if (drawable == null) return;
        int viewWidth = getWidth();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // This scales the image to the view width and then applies baseScale. minScale and
        // maxScale are derived from the values last set, so calling this again does not compound them.
        float scaleRequired = viewWidth / (float) drawableWidth;
        // Example: a 1080px-wide view and a 3000px-wide drawable give a fit of 0.36; with
        // baseScale 1.11 the picture is drawn at 0.4, which is 1200px wide.
        currentScale = baseScale * scaleRequired;
        minScale = baseMinScale * scaleRequired;
        maxScale = baseMaxScale * scaleRequired;
        viewWidth = getWidth();
        int viewHeight = getHeight();
        imageMatrix.reset();
        imageMatrix.postScale(currentScale, currentScale);
        // Centers the scaled picture horizontally: (1080 - 1200) / 2 gives -60.
        float postTranslationX = (getWidth() - getDrawable().getIntrinsicWidth() * currentScale) / 2f;
        // The picture is centered vertically and then raised by offsetY.
        float postTranslationY = (viewHeight - drawableHeight * currentScale) / 2f - offsetY;
        imageMatrix.postTranslate(postTranslationX, postTranslationY);
        boxRect = new RectF(normalizedRect[0] * viewWidth, normalizedRect[1] * viewHeight, normalizedRect[2] * viewWidth, normalizedRect[3] * viewHeight);
        // The flip goes only on the displayed copy, so imageMatrix stays unmirrored.
        Matrix matrix = new Matrix(imageMatrix);
        if (mirrored) {
            matrix = mirrorMatrix(imageMatrix);
        }
        setImageMatrix(matrix);
    }

    /**
     * rect is the box in view fractions, and transform holds the scale and then the vertical
     * offset. When hasAnimation is true nothing is refitted here, and the values take effect at
     * the next fitDrawable, for example on a size change.
     */
    public void setCropRect(@NonNull float[] rect, @NonNull float[] transform, boolean hasAnimation) {
        normalizedRect = rect;
        baseScale = transform[0];
        offsetY = transform[1];
        if (!hasAnimation) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                fitDrawable(drawable);
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // scaleFactor is the new absolute scale, the gesture step times the current scale; for
        // example, a step of 1.1 at 0.4 gives 0.44. A value outside the fitted limits is refused.
        float scaleFactor = scaleGestureDetector.getScaleFactor() * currentScale;
        if (scaleFactor < minScale || scaleFactor > maxScale) {
            return false;
        }
        Matrix scaleMatrix = new Matrix();
        imageMatrix.getValues(matrixValues);
        float currentTransY = matrixValues[Matrix.MTRANS_Y];
        scaleMatrix.postScale(scaleFactor, scaleFactor);
        // The zoomed picture is centered horizontally again and keeps its current top edge, so a
        // zoom grows or shrinks downward from the top.
        float newTransX = (getWidth() - getDrawable().getIntrinsicWidth() * scaleFactor) / 2F;
        float newTransY = currentTransY;
        scaleMatrix.postTranslate(newTransX, newTransY);
        // The zoom is kept only if the picture still covers the box; otherwise this step is
        // dropped and both matrices stay as they were.
        if (isInsideBounds(scaleMatrix)) {
            currentScale = scaleFactor;
            imageMatrix = scaleMatrix;
            if (mirrored) {
                setImageMatrix(mirrorMatrix(scaleMatrix));
            } else {
                setImageMatrix(scaleMatrix);
            }

            if (transformListener != null) {
                transformListener.onTransformation(getNewBoxPosition());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    @Override
    public boolean onDown(@NonNull MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(@NonNull MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        // Only vertical drags move the picture. distanceY is the previous position minus the
        // current one, so it is negated to make the picture follow the finger.
        imageMatrix.getValues(matrixValues);
        float currentTransY = matrixValues[Matrix.MTRANS_Y];
        Matrix translateMatrix = new Matrix(imageMatrix);
        translateMatrix.postTranslate(0, -distanceY);
        // A drag that would uncover any part of the box is ignored.
        if (isInsideBounds(translateMatrix)) {
            imageMatrix = translateMatrix;
            if (mirrored) {
                setImageMatrix(mirrorMatrix(translateMatrix));
            } else {
                setImageMatrix(translateMatrix);
            }

            if (transformListener != null) {
                transformListener.onTransformation(getNewBoxPosition());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(@Nullable MotionEvent motionEvent, @NonNull MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, while the drag detector is skipped during a pinch
        // so two fingers do not also scroll. Returning true keeps the gesture events coming.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Needs a drawable and a box from fitDrawable; returns true when the mapped picture fully
     * contains the box.
     */
    private boolean isInsideBounds(Matrix matrix) {
        Drawable d = getDrawable();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        final RectF originalRect = new RectF(0, 0, drawableWidth, drawableHeight);
        RectF transformedRect = new RectF();
        matrix.mapRect(transformedRect, originalRect);
        return transformedRect.contains(boxRect);
    }

    /**
     * Stores the flag so later gestures and fits apply the flip, and flips the matrix currently on
     * screen.
     */
    void setMirror(boolean mirror) {
        this.mirrored = mirror;
        Matrix flipMatrix = getImageMatrix();
        flipMatrix = mirrorMatrix(flipMatrix);
        setImageMatrix(flipMatrix);
        invalidate();
    }

    /**
     * Flips around the drawable's vertical centerline in its own coordinates before applying
     * origin, so the picture mirrors in place without moving.
     */
    Matrix mirrorMatrix(Matrix origin) {
        Matrix flipMatrix = new Matrix();
        flipMatrix.postScale(-1f, 1f, getDrawable().getIntrinsicWidth() / 2f, 0);
        flipMatrix.postConcat(origin);
        return flipMatrix;
    }

    /**
     * After each accepted zoom or drag, onTransformation receives the box as picture fractions;
     * onTouchUp runs on every finger lift.
     */
    public interface OnTransformationListener {
        void onTransformation(RectF rectF);

        void onTouchUp();
    }
}
