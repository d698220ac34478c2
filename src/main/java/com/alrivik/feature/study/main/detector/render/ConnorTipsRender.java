/*
 * Overlay view that draws four corner bitmaps around a detected document outline on top of a
 * camera preview. onDetectResult scales the detector's point array to the preview's size and
 * offset, optionally reduces it to an axis-aligned box, and posts the result to the UI thread.
 * There doAnimation either snaps displayCorners to the new points or, when a nonzero previous
 * target exists, interpolates from that target over animDuration milliseconds. onDraw places a
 * rotated copy of the corner bitmap at each point and clamps it inside the preview bounds;
 * clearResult, also run on detach, cancels the animation and stops drawing.
 */
package com.alrivik.feature.study.main.detector.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.bririlin.elvelia.jni.QSMetaData;
import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Arrays;

import app.sysinfo.DimenUtil;

/**
 * 四角角标提示的渲染，角标位置变化时做位移移动动画，旋转是瞬间处理的
 */
public class ConnorTipsRender extends FrameLayout implements RenderTarget {

    /**
     * Corner coordinates currently drawn, as x,y pairs; onDraw places them as top-left, top-right,
     * bottom-right and bottom-left.
     */
    private final int[] displayCorners = new int[8];
    /**
     * previousCorners holds the prior target and targetCorners the latest one. Both are written
     * only in the block posted by onDetectResult and are zeroed by clearResult; an all-zero
     * previous turns off the animation.
     */
    private final int[] previousCorners = new int[8];
    private final int[] targetCorners = new int[8];
    /**
     * Set once a target has been applied; it gates drawing and, together with a nonzero previous
     * target, animation.
     */
    private boolean hasResult;
    private ValueAnimator animator;
    /**
     * Interpolation duration in milliseconds.
     */
    private long animDuration = 200;

    // receive param
    private final int cornerSize;
    /**
     * cornerSize is the side of each drawn bitmap (30dp); cornerOffset (4dp) pushes each bitmap
     * outward past its point.
     */
    private final int cornerOffset;
    private final SKCameraPreviewView previewView;
    /**
     * When true, the four points are reduced to their axis-aligned bounding box.
     */
    private final boolean useBoundingBox;

    // temp
    private final int[] parentLocation = new int[2];
    /**
     * Scratch buffers for window locations, reused on each result.
     */
    private final int[] viewLocation = new int[2];

    private final Bitmap cornerBitmap;
    private final Paint paint;
    // 当前渲染是否生效
    private boolean enabled = true;
    /**
     * Scratch output for the mapped points, reused on each call.
     */
    private final float[] mappedPoints = new float[8];
    @NonNull
    private Rect previewRect = new Rect();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Allowed range for each bitmap's top-left corner.
     */
    private Rect clipRect = new Rect();
    private final Path linePath = new Path();
    private final Matrix mapMatrix = new Matrix();

    public ConnorTipsRender(@NonNull Context context, @NonNull SKCameraPreviewView previewView, boolean useBoundingBox) {
        super(context);
        int color = ResourceUtil.color;
        paint = new Paint();
        paint.setStrokeWidth(DimenUtil.dpToPx(1.0f));
        paint.setColor(0xFF0000FF);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        this.previewView = previewView;
        // Decoded once and reused for all four corners.
        cornerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_doc_real_rect_conner);
        cornerSize = DimenUtil.dpToPx(30.0f);
        cornerOffset = DimenUtil.dpToPx(4.0f);
        // A FrameLayout skips onDraw by default; this enables it.
        setWillNotDraw(false);
        this.useBoundingBox = useBoundingBox;
    }

    /**
     * Clamps a left edge into [clipRect.left, clipRect.right]. Example: with clipRect.left 0 and
     * clipRect.right 690, an input of 700 gives 690 and -12 gives 0.
     */
    private int clampX(int drawFrom) {
        final int offsetX = 0;
        return Math.max(Math.min(offsetX + clipRect.right, drawFrom), offsetX + clipRect.left);
    }

    /**
     * Same as clampX, for the vertical range of clipRect.
     */
    private int clampY(int drawFrom) {
        final int offsetY = 0;
        return Math.max(Math.min(offsetY + clipRect.bottom, drawFrom), offsetY + clipRect.top);
    }

    /**
     * 旋转+缩放+平移
     */
    private static void setCornerMatrix(Matrix matrix, int rotation, int bitmapWidth, int bitmapHeight,
                                        int drawWidth, int drawHeight) {
        // Maps the bitmap to the unit square, rotates it about the square's center, then scales it
        // up; for 90 and 270 the box becomes drawHeight wide and drawWidth tall. The result's
        // top-left sits at the origin, ready for postTranslate.
        matrix.reset();
        // Brings any angle into 0..359, for example -90 becomes 270 and 450 becomes 90.
        int realRotation = (rotation % 360 + 360) % 360;///旋转角度 负数表示逆时针，正数表示顺时针
        matrix.postScale(1.0f / bitmapWidth, 1.0f / bitmapHeight);
        matrix.postTranslate(-0.5f, -0.5f);
        matrix.postRotate(realRotation);
        matrix.postTranslate(0.5f, 0.5f);
        if (realRotation == 90 || realRotation == 270) {
            matrix.postScale(drawHeight, drawWidth);
        } else {
            matrix.postScale(drawWidth, drawHeight);
        }
    }

    private void doAnimation(@Nullable int[] previous, @Nullable int[] target) {
        // A null target means there is no detection, so the overlay is cleared instead of
        // animated.
        if (target == null) {
            clearResult();
            return;
        }
        /**
         * 做移动动画
         */
        if (hasResult && previous != null && previous.length >= 8
                && !(previous[0] == 0 &&
                previous[1] == 0
                && previous[2] == 0
                && previous[3] == 0
                && previous[4] == 0
                && previous[5] == 0
                && previous[6] == 0
                && previous[7] == 0)) {
            // Reached only when a result is showing and the previous target is nonzero; the first
            // result after clearResult takes the snap branch because previousCorners was zeroed.
            final int[] lerpCorners = new int[8];
            // A running animation is cancelled, and the new one starts from the previous target
            // rather than from the position currently drawn.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            // Private copies, so later writes to the shared arrays cannot change this animation's
            // endpoints.
            final int[] fromCorners = new int[8];
            System.arraycopy(previous, 0, fromCorners, 0, 8);
            final int[] toCorner = new int[8];
            System.arraycopy(target, 0, toCorner, 0, 8);
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(animation -> {
                float rate = (Float) animation.getAnimatedValue();
                for (int i = 0; i < 8; i++) {
                    int toValue = toCorner[i];
                    int fromValue = fromCorners[i];
                    // Linear interpolation per coordinate; for example, from 100 to 200 at rate
                    // 0.25 gives 125.
                    lerpCorners[i] = Math.round((toValue - fromValue) * rate + fromValue);
                }
                System.arraycopy(lerpCorners, 0, displayCorners, 0, 8);
                hasResult = true;
                linePath.close();
                // The redraw is posted to the view's message queue.
                post(ConnorTipsRender.this::invalidate);
            });
            animator.setDuration(animDuration);
            animator.start();
        } else {
            // Snap path: the target is shown at once.
            System.arraycopy(target, 0, displayCorners, 0, 8);
            hasResult = true;
            linePath.close();
            post(ConnorTipsRender.this::invalidate);
        }
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        // Moves the view from any current parent into viewGroup, filling it; a null viewGroup
        // leaves the view where it is.
        if (viewGroup != null) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            viewGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onDetectResult(QSMetaData data) {
        // Null data, or a point array that is too short or all zero, clears the overlay; true is
        // still returned.
        if (data == null || isAllZero(data.floatArray)) {
            post(() -> doAnimation(null, null));
            return true;
        }
        //处理坐标转换
        final float[] floatArray = data.floatArray;
        View mappedView = previewView;
        int viewWidth;
        int viewHeight;
        int dx;
        int dy;
        // If the preview is not measured yet, this view's own size is used with no offset.
        if (mappedView.getMeasuredWidth() == 0) {
            //如果window位置上展示为0，无法正确获取到，那么以自身上的做完计算
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            dx = 0;
            dy = 0;
        } else {
            // The preview's offset inside this view, taken from the difference of their window
            // positions.
            getLocationInWindow(parentLocation);
            mappedView.getLocationInWindow(viewLocation);
            dx = viewLocation[0] - parentLocation[0];
            dy = viewLocation[1] - parentLocation[1];
            viewWidth = mappedView.getMeasuredWidth();
            viewHeight = mappedView.getMeasuredHeight();
        }
        previewRect.set(dx, dy, dx + viewWidth, dy + viewHeight);
        final Matrix matrix = mapMatrix;
        matrix.reset();
        // The net effect is x*viewWidth+dx and y*viewHeight+dy. Example: x = 0.25 on a 1080 px
        // wide preview with dx 0 gives (0.25-0.5)*1080 + 540 = 270.
        matrix.postTranslate(-0.5f, -0.5f);
        matrix.postScale(viewWidth, viewHeight);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        matrix.postTranslate(dx, dy);
        final float[] mappedPoints = this.mappedPoints;
        matrix.mapPoints(mappedPoints, floatArray);
        // A fresh local array, because the posted block runs later and copies it into the field on
        // the UI thread.
        final int[] targetCorners = new int[8];
        if (useBoundingBox) {
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = Float.MIN_VALUE, bottom = Float.MIN_VALUE;
            // Even indexes hold x values and odd indexes hold y values.
            for (int i = 0; i < 8; i++) {
                if (i % 2 == 0) {
                    if (mappedPoints[i] < left) {
                        left = mappedPoints[i];
                    }
                    if (mappedPoints[i] > right) {
                        right = mappedPoints[i];
                    }
                } else {
                    if (mappedPoints[i] < top) {
                        top = mappedPoints[i];
                    }
                    if (mappedPoints[i] > bottom) {
                        bottom = mappedPoints[i];
                    }
                }
            }
            // Box corners are written as top-left, top-right, bottom-right and bottom-left; the
            // int casts truncate toward zero.
            targetCorners[0] = (int) left;
            targetCorners[1] = (int) top;
            targetCorners[2] = (int) right;
            targetCorners[3] = (int) top;
            targetCorners[4] = (int) right;
            targetCorners[5] = (int) bottom;
            targetCorners[6] = (int) left;
            targetCorners[7] = (int) bottom;
        } else {
            // In quad mode the detector's point order is kept, truncated to ints.
            for (int i = 0; i < 8; i++) {
                targetCorners[i] = (int) mappedPoints[i];
            }
        }
        // The new corners are stored on the UI thread; doAnimation copies previousCorners and
        // targetCorners before animating.
        post(() -> {
            //保存上一次的目标点
            System.arraycopy(this.targetCorners, 0, previousCorners, 0, 8);
            System.arraycopy(targetCorners, 0, this.targetCorners, 0, 8);
            doAnimation(previousCorners, this.targetCorners);
        });
        // Always true; the visible update happens later on the UI thread.
        return true;
    }

    /**
     * 数组为空、长度不足8或全部为0时返回true
     */
    private static boolean isAllZero(@Nullable float[] values) {
        if (values == null || values.length < 8) {
            return true;
        }
        // Any nonzero value counts as a result, including values beyond index 7.
        for (float value : values) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 清除当前识别结果
     */
    public void clearResult() {
        // Cancelling stops later animation frames from setting hasResult back to true.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Zeroing previousCorners makes the next result snap instead of animate. displayCorners
        // keeps its values but is not drawn while hasResult is false.
        Arrays.fill(targetCorners, 0);
        Arrays.fill(previousCorners, 0);
        linePath.reset();
        // Redraws only if something was visible.
        if (hasResult) {
            post(this::invalidate);
        }
        hasResult = false;
    }


    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the result and stops the animator when the view leaves the window.
        clearResult();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画图片
         */
        if (hasResult && enabled) {
            // All-zero corners draw nothing, even when hasResult is set.
            final int[] corners = displayCorners;
            if (corners == null || corners.length < 8 || (corners[0] == 0 &&
                    corners[1] == 0
                    && corners[2] == 0
                    && corners[3] == 0
                    && corners[4] == 0
                    && corners[5] == 0
                    && corners[6] == 0
                    && corners[7] == 0)) {
                return;
            }
            Bitmap connerBitmap = cornerBitmap;
            int bitmapWidth = connerBitmap.getWidth();
            int bitmapHeight = connerBitmap.getHeight();
            // Right and bottom are reduced by cornerSize, so a clamped bitmap stays fully inside
            // previewRect.
            clipRect.set(
                    previewRect.left,
                    previewRect.top,
                    previewRect.right - cornerSize,
                    previewRect.bottom - cornerSize
            );
            Matrix matrix = this.drawMatrix;
            // The same bitmap is drawn four times, rotated by -90, 0, 90 and 180 degrees for
            // top-left, top-right, bottom-right and bottom-left; each offset puts the bitmap's
            // outer edges cornerOffset beyond the point.
            setCornerMatrix(matrix, -90, bitmapWidth, bitmapHeight, cornerSize, cornerSize);
            matrix.postTranslate(clampX(corners[0] - cornerOffset), clampY(corners[1] - cornerOffset));
            canvas.drawBitmap(connerBitmap, matrix, null);
            setCornerMatrix(matrix, 0, bitmapWidth, bitmapHeight, cornerSize, cornerSize);
            // Example: a point x of 500 with cornerSize 90 and cornerOffset 12 gives a left edge
            // of 422, so the bitmap's right edge sits at 512.
            matrix.postTranslate(clampX(corners[2] - cornerSize + cornerOffset), clampY(corners[3] - cornerOffset));
            canvas.drawBitmap(connerBitmap, matrix, null);
            setCornerMatrix(matrix, 90, bitmapWidth, bitmapHeight, cornerSize, cornerSize);
            matrix.postTranslate(clampX(corners[4] - cornerSize + cornerOffset), clampY(corners[5] - cornerSize + cornerOffset));
            canvas.drawBitmap(connerBitmap, matrix, null);
            canvas.save();
            setCornerMatrix(matrix, 180, bitmapWidth, bitmapHeight, cornerSize, cornerSize);
            matrix.postTranslate(clampX(corners[6] - cornerOffset), clampY(corners[7] - cornerSize + cornerOffset));
            canvas.drawBitmap(connerBitmap, matrix, null);
            canvas.restore();
            canvas.drawPath(linePath, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIsEnable(boolean enable) {
        // Redraws only on an actual change; disabling hides the corners without clearing the
        // stored result.
        if (this.enabled != enable) {
            this.enabled = enable;
            invalidate();
        }
    }
}
