/*
 * Draws the detected document outline as a blue stroked quadrilateral over a camera preview, and
 * animates between successive detections. onDetectResult maps each result from fractions of the
 * preview size into this view's pixels. It then posts the result to the UI thread, where
 * animateCorners clears the outline, snaps to the new shape or interpolates toward it.
 * applyCorners rebuilds the shared path and asks for a redraw, and onDraw strokes that path while
 * hasShape and enabled both hold. clearCorners, which also runs on detach, resets the corner state
 * so the next shape appears without animation.
 */
package com.alrivik.feature.study.main.detector.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.elvelia.jni.QSMetaData;
import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sysinfo.DimenUtil;

public class QuadrilateralRender extends FrameLayout implements RenderTarget {
    private final SKCameraPreviewView previewView;
    /**
     * Copy of the polygon last passed to applyCorners, including each animation frame.
     */
    private final int[] currentCorners = new int[8];
    /**
     * 是否有形状可绘制
     */
    private boolean hasShape;
    /**
     * 之前形状的像素大小
     */
    private final int[] lastCorners = new int[8];
    /**
     * 接着要变换到的大小
     */
    private final int[] newCorners = new int[8];
    /**
     * 由于变形导致的动画
     */
    private ValueAnimator animator;
    /**
     * 动画的变形时间
     */
    private long animationDuration = 200;
    /**
     * Reused buffers, so a detection result does not allocate new arrays for getLocationInWindow.
     */
    private final int[] rootLocation = new int[2];
    private final int[] viewLocation = new int[2];

    /**
     * When false, onDraw skips drawing but keeps the shape state, so enabling again shows the
     * current outline.
     */
    private boolean enabled = true;

    public QuadrilateralRender(@NonNull Context context, @NonNull SKCameraPreviewView previewView) {
        super(context);
        int resourceState = ResourceUtil.state;
        paint.setStrokeWidth(DimenUtil.dpToPx(1.0F));
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        this.previewView = previewView;
        // A FrameLayout skips onDraw by default; without this the outline would never be drawn.
        setWillNotDraw(false);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        if (parent != null) {
            // A view can have only one parent, so it is detached first; addView would otherwise
            // throw. A null parent leaves the view where it is.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup)getParent()).removeView(this);
            }
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onDetectResult(QSMetaData metaData) {
        // Missing data, fewer than eight values or all zeros counts as no detection and clears the
        // outline; the result is still reported as handled.
        if (metaData == null || metaData.floatArray == null || metaData.floatArray.length < 8 || isZero(metaData.floatArray)) {
            post(() -> animateCorners(null, null));
            return true;
        }
        float[] corners = metaData.floatArray;
        int width, height, offsetLeft, offsetTop;

        // Until the preview is measured, the corners are mapped onto this view's own size with no
        // offset.
        if (previewView.getMeasuredWidth() == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            offsetLeft = 0;
            offsetTop = 0;
        } else {
            int[] rootLocation = this.rootLocation;
            getLocationInWindow(rootLocation);
            int[] location = this.viewLocation;
            //转换到当前view的坐标系
            previewView.getLocationInWindow(location);
            // The preview's top-left corner in this view's coordinates, taken as the difference
            // between the two window positions.
            offsetLeft = location[0] - rootLocation[0];
            offsetTop = location[1] - rootLocation[1];
            width = previewView.getMeasuredWidth();
            height = previewView.getMeasuredHeight();

        }
        // The matrix and mappedPoints are shared scratch objects, reset on each call. The four
        // steps reduce to x*width+offsetLeft: with width 1080 and x 0.25, (0.25-0.5)*1080 = -270,
        // and adding 540 gives 270.
        Matrix newMatrix = matrix;
        newMatrix.reset();
        newMatrix.postTranslate(-0.5f, -0.5f);
        newMatrix.postScale(width, height);
        newMatrix.postTranslate(width / 2f, height / 2f);
        newMatrix.postTranslate(offsetLeft, offsetTop);
        float[] newPoints = mappedPoints;
        newMatrix.mapPoints(newPoints, corners);
        // A new array per call, so the posted task keeps this result even after the next call
        // overwrites mappedPoints.
        int[] mappedCorners = new int[8];
        for (int i = 0; i < 8; i++) {
            mappedCorners[i] = Math.round(newPoints[i]);
        }
        post(() -> {
            //保存最后一次的展示
            System.arraycopy(newCorners, 0, lastCorners, 0, 8);
            System.arraycopy(mappedCorners, 0, newCorners, 0, 8);
            animateCorners(lastCorners, newCorners);
        });
        return true;
    }

    /**
     * 动画过度
     */
    private void animateCorners(@Nullable int[] oldCorners, @Nullable int[] newCorners) {
        if (newCorners == null) {
            clearCorners();
            return;
        }
        // No animation when nothing is drawn yet or the start is all zeros, as after clearCorners;
        // the new shape is shown at once.
        if (!hasShape || oldCorners == null || isZero(oldCorners)) {
            // 第一次、没有老点，不做动画
            applyCorners(newCorners);
        } else {
            int[] tmpCorners = new int[8];
            if (animator != null) {
                if (animator.isRunning()) {
                    // A running animation is stopped so that two update listeners never take turns
                    // writing the path.
                    animator.cancel();
                }
            }

            // Both ends are snapshotted because the lastCorners and newCorners fields passed in
            // are overwritten by the next posted result while this animation runs.
            int[] oldCopy = new int[8];
            System.arraycopy(oldCorners, 0, oldCopy, 0, 8);

            int[] newCopy = new int[8];
            System.arraycopy(newCorners, 0, newCopy, 0, 8);

            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(animation -> {
                float percent = (float) animation.getAnimatedValue();
                for (int i = 0; i < 8; i++) {
                    int diff = newCopy[i] - oldCopy[i];
                    // Linear step per coordinate: old 100, new 200 and percent 0.4 give 140.
                    // tmpCorners is reused for each frame because applyCorners copies it.
                    tmpCorners[i] = Math.round(oldCopy[i] + diff * percent);
                }
                applyCorners(tmpCorners);
            });
            animator.setDuration(animationDuration);
            animator.start();
        }
    }

    public void clearCorners() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        // Zeroed arrays make the next result snap into place instead of animating from the cleared
        // shape.
        Arrays.fill(newCorners, 0);
        Arrays.fill(lastCorners, 0);
        path.reset();
        // A redraw is requested only when an outline was showing.
        if (hasShape) {
            post(this::invalidate);
        }
        hasShape = false;
    }

    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearCorners();
    }

    /**
     * 应用新的四边形大小
     */
    private void applyCorners(@NonNull int[] corners) {
        System.arraycopy(corners, 0, currentCorners, 0, 8);
        hasShape = true;
        Path path = this.path;
        path.reset();
        // Corners are joined in array order from x0,y0 to x3,y3, and close adds the edge from the
        // fourth point back to the first.
        path.moveTo(corners[0], corners[1]);
        path.lineTo(corners[2], corners[3]);
        path.lineTo(corners[4], corners[5]);
        path.lineTo(corners[6], corners[7]);
        path.close();
        post(this::invalidate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasShape && enabled) {
            canvas.drawPath(path, paint);
            // Extra paths use the same paint and are drawn only while the main outline is shown.
            if (!extraPaths.isEmpty()) {
                List<Path> paths = extraPaths;
                Paint paint = this.paint;
                for (Path path : paths) {
                    canvas.drawPath(path, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * True for null, for fewer than eight values, or when every value equals zero.
     */
    private static boolean isZero(float[] floatArray) {
        if (floatArray == null || floatArray.length < 8) {
            return true;
        }
        for (float value : floatArray) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same test for pixel corners, which lets animateCorners treat a cleared start as having
     * no previous shape.
     */
    private static boolean isZero(int[] intArray) {
        if (intArray == null || intArray.length < 8) {
            return true;
        }
        for (int value : intArray) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setIsEnable(boolean newEnable) {
        // Redraws only when the value actually changes.
        if (enabled ==  newEnable) return;
        enabled = newEnable;
        invalidate();
    }

    /**
     * onDetectResult writes matrix output into mappedPoints; path holds the outline that
     * applyCorners rebuilds and onDraw strokes.
     */
    private final float[] mappedPoints = new float[8];
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();

    private final List<Path> extraPaths = new ArrayList<>();
}
