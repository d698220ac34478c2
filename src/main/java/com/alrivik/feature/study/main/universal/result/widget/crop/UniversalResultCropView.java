/*
 * Draws and edits a rectangular crop frame laid over an image shown by an IZoomMoveImageView. The
 * frame is held in view pixels in cropRect and mirrored as fractions of the image's view bound in
 * relativeCropRect, so it can be rebuilt after a resize. onDraw seeds the frame from the
 * fractional window given to setInitCrop once the image reports a preview size, then dims
 * everything outside it and strokes corner brackets and mid-edge handles. onTouchEvent picks a
 * corner, edge or interior drag on ACTION_DOWN, applies the deltas on each move and clamps through
 * updateCropRect. On release it notifies the picture-change listener and, after a real drag, calls
 * the finish listener's onStop and schedules its onStart one second later.
 */
package com.alrivik.feature.study.main.universal.result.widget.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.listeners.StateListener;

import zoomview.IZoomMoveImageView;

import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class UniversalResultCropView extends View {
    /**
     * Half-length in pixels (26dp) of each mid-edge handle, both as drawn and as the along-edge
     * hit range for an edge grab; it also sets how long a side must be before the handles are
     * drawn.
     */
    private static final float CORNER_TOUCH_SIZE;

    static {
        int i = ResourceUtil.sDensityDpi;
        CORNER_TOUCH_SIZE = DimenUtil.dpToPx(26.0f);
    }

    /**
     * Gets onStop when a drag that passed the touch slop is released, and onStart from
     * restoreRunnable one second later unless a new drag removes the callback first.
     */
    private StateListener cropFinishListener;
    /**
     * Distance from the ACTION_DOWN point past which the gesture counts as a drag.
     */
    final float touchSlop;
    /**
     * The eight corner and edge flags are cleared on ACTION_DOWN and at most one target flag is
     * then set, so each gesture moves a single corner, a single edge or, through draggingInside,
     * the whole frame.
     */
    private boolean draggingBottomEdge;
    private boolean draggingBottomLeft;
    private boolean draggingBottomRight;
    private boolean draggingInside;
    private boolean draggingLeftEdge;
    private boolean draggingRightEdge;
    private boolean draggingTopEdge;
    private boolean draggingTopLeft;
    private boolean draggingTopRight;
    /**
     * The down point feeds the total distance tested against touchSlop, while lastTouchX and
     * lastTouchY hold the previous event so each move applies only its own delta.
     */
    private float downTouchX;
    private float downTouchY;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Smallest width and height (50dp, in pixels) that a corner or edge drag may leave.
     */
    private final float minCropSize;
    private boolean isDragging;
    /**
     * Frame in this view's pixel coordinates; a zero width or height means it has not been seeded
     * yet, which makes onDraw seed it and onTouchEvent ignore touches.
     */
    private final RectF cropRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path borderPath = new Path();
    /**
     * Square of cornerLength side, reused for each corner's quarter arc.
     */
    private final RectF cornerRect = new RectF();

    private IZoomMoveImageView zoomMoveImageView;
    /**
     * Frame as fractions of the image's view bound, where 0 is the bound's left or top edge and 1
     * its right or bottom edge.
     */
    private RectF relativeCropRect = new RectF();

    private ResultWidgetListener picChangeListener;

    /**
     * Initial window as fractions of the preview width and height; onDraw uses it only while
     * cropRect is still empty.
     */
    private RectF initCropRect;

    /**
     * Posted one second after a drag is released and removed as soon as the next gesture passes
     * the touch slop.
     */
    private final Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (cropFinishListener != null) {
                cropFinishListener.onStart();
            }
        }
    };

    public UniversalResultCropView(Context context) {
        super(context);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ResourceUtil.dpToPx(3.0f));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minCropSize = DimenUtil.dpToPx(50.0f);
    }

    /**
     * Clamps cropRect to the overlap of the image's view bound and this view inset by 16dp, then
     * records the result as fractions. For example, with a bound left of 0 the limit is 16; a
     * frame left of 10 moves to 16, and if the width then falls below minCropSize the right side
     * is pushed out.
     */
    public void updateCropRect() {
        if (zoomMoveImageView == null) {
            return;
        }
        int padding = DimenUtil.dpToPx(16.0f);
        RectF displayRect = new RectF(zoomMoveImageView.getViewBound());

        float newMinLeft = Math.max(displayRect.left, padding);
        float newMinTop = Math.max(displayRect.top, padding);
        float newMaxRight = Math.min(displayRect.right, getWidth() - padding);
        float newMaxBottom = Math.min(displayRect.bottom, getHeight() - padding);

        float newLeft = Math.max(newMinLeft, cropRect.left);
        float newTop = Math.max(newMinTop, cropRect.top);
        float newRight = Math.min(newMaxRight, cropRect.right);
        float newBottom = Math.min(newMaxBottom, cropRect.bottom);

        // The width or height is restored only when the clamped side sits exactly on its limit, by
        // moving the opposite side away, and never past that side's own limit. If the whole span
        // between limits is shorter than minCropSize, the frame fills that span.
        if (newLeft == newMinLeft && (newRight - newLeft) < minCropSize) {
            newRight = Math.min(newLeft + minCropSize, newMaxRight);
        }
        if (newTop == newMinTop && (newBottom - newTop) < minCropSize) {
            newBottom = Math.min(newTop + minCropSize, newMaxBottom);
        }
        if (newRight == newMaxRight && (newRight - newLeft) < minCropSize) {
            newLeft = Math.max(newRight - minCropSize, newMinLeft);
        }
        if (newBottom == newMaxBottom && (newBottom - newTop) < minCropSize) {
            newTop = Math.max(newBottom - minCropSize, newMinTop);
        }

        cropRect.set(newLeft, newTop, newRight, newBottom);
        // An empty bound would divide by zero, so the previous fractions are kept in that case.
        if (displayRect.width() > 0 && displayRect.height() > 0) {
            relativeCropRect.set((newLeft - displayRect.left) / displayRect.width(),
                    (newTop - displayRect.top) / displayRect.height(),
                    (newRight - displayRect.left) / displayRect.width(),
                    (newBottom - displayRect.top) / displayRect.height());
        }
    }

    /**
     * Returns the live field, so a caller that changes this rect moves the frame itself.
     */
    public RectF getViewCropRectF() {
        return cropRect;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (zoomMoveImageView == null || zoomMoveImageView.getViewBound() == null) {
            return;
        }
        // Records the frame as fractions of the current bound, so the onSizeChanged that follows
        // can rebuild it against the new bound.
        RectF preview = zoomMoveImageView.getViewBound();
        float newLeft = (cropRect.left - preview.left) / preview.width();
        float newTop = (cropRect.top - preview.top) / preview.height();
        float newRight = (cropRect.right - preview.left) / preview.width();
        float newBottom = (cropRect.bottom - preview.top) / preview.height();
        relativeCropRect.set(newLeft, newTop, newRight, newBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF previewRect = null;
        float previewWidth = 0;
        float previewHeight = 0;
        if (zoomMoveImageView != null) {
            previewWidth = zoomMoveImageView.getRealPreviewWidth();
            previewHeight = zoomMoveImageView.getRealPreviewHeight();
            previewRect = zoomMoveImageView.getViewBound();
        }

        // Nothing is drawn until an initial window is set and the image reports a non-zero preview
        // size and a bound.
        if (initCropRect == null || previewWidth == 0 || previewHeight == 0 || previewRect == null) {
            return;
        }

        boolean cropRectInvalid = (cropRect.width() == 0 || cropRect.height() == 0);
        if (cropRectInvalid) {
            // The seed assumes the preview is centred horizontally in this view's measured width
            // and starts vertically at the bound's top. For example, a width of 1080 with a
            // preview width of 900 gives left 90, and an initial left fraction of 0.1 gives a
            // frame left of 180.
            float left = (getMeasuredWidth() - previewWidth) / 2;
            float top = previewRect.top;
            cropRect.set(left + initCropRect.left * previewWidth,
                    top + initCropRect.top * previewHeight,
                    left + initCropRect.right * previewWidth,
                    top + initCropRect.bottom * previewHeight);
            // Clamps the new seed and fills relativeCropRect from it.
            updateCropRect();
        }

        //draw mask
        int saveCount = canvas.save();
        // The DIFFERENCE clip keeps the frame's interior clear while the half-transparent black
        // covers the rest, and restoring the canvas drops the clip before the border is drawn.
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(ColorUtil.withAlpha(0.5f, Color.BLACK));
        canvas.restoreToCount(saveCount);


        final float left = cropRect.left;
        final float top = cropRect.top;
        final float right = cropRect.right;
        final float bottom = cropRect.bottom;
        final float width = Math.abs(left - right);
        final float height = Math.abs(top - bottom);
        int i = ResourceUtil.sDensityDpi;
        // Each corner bracket starts on one side lineStubLength (15dp) from the corner, runs
        // toward the corner, turns through a 90 degree arc in an 8dp box, and ends lineStubLength
        // along the other side.
        final float lineStubLength = DimenUtil.dpToPx(15.0f);
        final Paint paint = borderPaint;
        paint.setStrokeWidth(ResourceUtil.dpToPx(3.0f));
        paint.setColor(Color.WHITE);
        float cornerLength = DimenUtil.dpToPx(8.0f);
        final Path path = borderPath;
        path.reset();
        path.moveTo(left, top + lineStubLength);
        path.lineTo(left, top + lineStubLength - cornerLength / 2);
        cornerRect.set(left, top, left + cornerLength, top + cornerLength);
        // With forceMoveTo false, arcTo joins the current point to the start of the arc with a
        // straight line, so each bracket is one unbroken stroke.
        path.arcTo(cornerRect, 180, 90, false);
        path.lineTo(left + lineStubLength, top);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(right - lineStubLength, top);
        path.lineTo(right - lineStubLength + cornerLength / 2, top);
        cornerRect.set(right - cornerLength, top, right, top + cornerLength);
        path.arcTo(cornerRect, 270, 90, false);
        path.lineTo(right, top + lineStubLength);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(right, bottom - lineStubLength);
        path.lineTo(right, bottom - lineStubLength + cornerLength / 2);
        cornerRect.set(right - cornerLength, bottom - cornerLength, right, bottom);
        path.arcTo(cornerRect, 0, 90, false);
        path.lineTo(right - lineStubLength, bottom);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(left + lineStubLength, bottom);
        path.lineTo(left + lineStubLength - cornerLength / 2, bottom);
        cornerRect.set(left, bottom - cornerLength, left + cornerLength, bottom);
        path.arcTo(cornerRect, 90, 90, false);
        path.lineTo(left, bottom - lineStubLength);
        canvas.drawPath(path, paint);

        // The mid-edge handles use a thinner, half-transparent white so that they stand apart from
        // the corner brackets.
        paint.setStrokeWidth(ResourceUtil.dpToPx(2.0f));
        paint.setColor(ColorUtil.withAlpha(0.5f, Color.WHITE));

        // A pair of handles is drawn only when its sides are longer than two handle halves, two
        // stubs and 20dp; at one pixel per dp that is 52 plus 30 plus 20, so 102.
        final float hideLimitLength = CORNER_TOUCH_SIZE * 2 + lineStubLength * 2;
        final float sideLineLimitLength = hideLimitLength + DimenUtil.dpToPx(20.0f);
        if (height > sideLineLimitLength) {
            canvas.drawLine(right, (top + bottom) / 2 - CORNER_TOUCH_SIZE,
                    right, (top + bottom) / 2 + CORNER_TOUCH_SIZE, paint);
            canvas.drawLine(left, (top + bottom) / 2 - CORNER_TOUCH_SIZE,
                    left, (top + bottom) / 2 + CORNER_TOUCH_SIZE, paint);
        }
        if (width > sideLineLimitLength) {
            canvas.drawLine((left + right) / 2 - CORNER_TOUCH_SIZE, top,
                    (left + right) / 2 + CORNER_TOUCH_SIZE, top, paint);
            canvas.drawLine((left + right) / 2 - CORNER_TOUCH_SIZE, bottom,
                    (left + right) / 2 + CORNER_TOUCH_SIZE, bottom, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only an existing rect is restored. relativeCropRect is filled by updateCropRect and
        // onConfigurationChanged, so a resize keeps the last known fractions.
        if (cropRect != null && zoomMoveImageView != null && zoomMoveImageView.getViewBound() != null
                && cropRect.width() > 0 && cropRect.height() > 0) {
            // Rebuilds the pixel frame from the stored fractions against the new bound, then
            // clamps it to the new size.
            final RectF dispBounds = new RectF(zoomMoveImageView.getViewBound());
            cropRect.set(dispBounds.left + dispBounds.width() * relativeCropRect.left, dispBounds.top + dispBounds.height() * relativeCropRect.top,
                    dispBounds.left + dispBounds.width() * relativeCropRect.right, dispBounds.top + dispBounds.height() * relativeCropRect.bottom);
            updateCropRect();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // No touch is consumed until the frame has been seeded, and multi-pointer events are left
        // unconsumed.
        if (cropRect.width() == 0 || cropRect.height() == 0) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            return false;
        }
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        float centerX = (cropRect.right + cropRect.left) / 2;
        float centerY = (cropRect.top + cropRect.bottom) / 2;

        int i = ResourceUtil.sDensityDpi;
        // sideLineWidth (20dp) is the corner hit tolerance on both axes, while cornerWidth (8dp)
        // is how far across an edge a touch may land and still grab its handle.
        float sideLineWidth = DimenUtil.dpToPx(20.0f);
        float cornerWidth = DimenUtil.dpToPx(8.0f);
        // A local copy of the field, so the same instance is removed from and posted to the view's
        // queue.
        final Runnable restoreRunnable = this.restoreRunnable;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                downTouchX = x;
                downTouchY = y;
                isDragging = false;

                draggingBottomRight = false;
                draggingBottomLeft = false;
                draggingTopRight = false;
                draggingTopLeft = false;
                draggingBottomEdge = false;
                draggingLeftEdge = false;
                draggingRightEdge = false;
                draggingTopEdge = false;


                // Corners are tested before edges and edges before the interior, so a touch near
                // both a corner and an edge grabs the corner. For example, a touch 5dp right of
                // and below the top-left corner grabs that corner.
                if (Math.abs(cropRect.left - x) <= sideLineWidth && Math.abs(cropRect.top - y) <= sideLineWidth) {
                    draggingTopLeft = true;
                } else if (Math.abs(cropRect.right - x) <= sideLineWidth && Math.abs(cropRect.top - y) <= sideLineWidth) {
                    draggingTopRight = true;
                } else if (Math.abs(cropRect.right - x) <= sideLineWidth && Math.abs(cropRect.bottom - y) <= sideLineWidth) {
                    draggingBottomRight = true;
                } else if (Math.abs(cropRect.left - x) <= sideLineWidth && Math.abs(cropRect.bottom - y) <= sideLineWidth) {
                    draggingBottomLeft = true;
                } else if (Math.abs(cropRect.left - x) <= cornerWidth && Math.abs(centerY - y) <= CORNER_TOUCH_SIZE) {
                    draggingLeftEdge = true;
                } else if (Math.abs(cropRect.right - x) <= cornerWidth && Math.abs(centerY - y) <= CORNER_TOUCH_SIZE) {
                    draggingRightEdge = true;
                } else if (Math.abs(cropRect.top - y) <= cornerWidth && Math.abs(centerX - x) <= CORNER_TOUCH_SIZE) {
                    draggingTopEdge = true;
                } else if (Math.abs(cropRect.bottom - y) <= cornerWidth && Math.abs(centerX - x) <= CORNER_TOUCH_SIZE) {
                    draggingBottomEdge = true;
                } else if (cropRect.contains(x, y)) {
                    draggingInside = true;
                    // A touch inside the frame that lands on a word box returns false, so this
                    // gesture is not consumed here.
                    if (zoomMoveImageView != null && ((UniversalPreviewImageView) zoomMoveImageView).isPointInWordBox(x, y)) {
                        return false;
                    }
                } else {
                    // A touch outside the frame and its handles returns false, so this view does
                    // not consume the gesture.
                    return false;
                }
                // falls through: a zero-delta move clamps and redraws the crop rect

            case MotionEvent.ACTION_MOVE:
                // dx and dy are measured from the previous event and move the frame; absDx and
                // absDy are measured from the down point and only decide whether the slop is
                // passed.
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;
                final float absDx = x - downTouchX;
                final float absDy = y - downTouchY;
                double absDistance = Math.sqrt(absDx * absDx + absDy * absDy);
                if (absDistance >= touchSlop) {
                    isDragging = true;
                    //拖动时停止恢复定时器
                    removeCallbacks(restoreRunnable);
                }
                boolean isCheckLeft = false;
                boolean isCheckTop = false;
                boolean isCheckBottom = false;
                boolean isCheckRight = false;
                // Each corner or edge moves only its own sides and marks them, so the minimum-size
                // check below pulls back only a side that was dragged.
                if (draggingTopLeft) {
                    cropRect.left += dx;
                    cropRect.top += dy;
                    isCheckLeft = true;
                    isCheckTop = true;
                } else if (draggingTopRight) {
                    cropRect.right += dx;
                    cropRect.top += dy;
                    isCheckTop = true;
                    isCheckRight = true;
                } else if (draggingBottomLeft) {
                    cropRect.left += dx;
                    cropRect.bottom += dy;
                    isCheckLeft = true;
                    isCheckBottom = true;
                } else if (draggingBottomRight) {
                    cropRect.right += dx;
                    cropRect.bottom += dy;
                    isCheckBottom = true;
                    isCheckRight = true;
                } else if (draggingLeftEdge) {
                    cropRect.left += dx;
                    isCheckLeft = true;
                } else if (draggingRightEdge) {
                    cropRect.right += dx;
                    isCheckRight = true;
                } else if (draggingTopEdge) {
                    cropRect.top += dy;
                    isCheckTop = true;
                } else if (draggingBottomEdge) {
                    cropRect.bottom += dy;
                    isCheckBottom = true;
                } else if (draggingInside) {
                    if (zoomMoveImageView != null) {
                        int padding = DimenUtil.dpToPx(16.0f);
                        RectF bound = zoomMoveImageView.getViewBound();
                        // The interior move is clamped on each axis so the frame cannot leave the
                        // bound or the 16dp padding. For example, with a left limit of 16, a frame
                        // left of 20 and dx of -10, moveX becomes -4 and the frame stops at the
                        // limit.
                        float moveX = Math.max(Math.max(bound.left, padding) - cropRect.left,
                                Math.min(dx, Math.min(bound.right, getWidth() - padding) - cropRect.right));
                        float moveY = Math.max(Math.max(bound.top, padding) - cropRect.top,
                                Math.min(dy, Math.min(bound.bottom, getHeight() - padding) - cropRect.bottom));
                        cropRect.offset(moveX, moveY);
                    } else {
                        cropRect.offset(dx, dy);
                    }
                } else {
                    // With no target chosen on ACTION_DOWN the move is not consumed and no drag is
                    // recorded.
                    isDragging = false;
                    return false;
                }

                // A side that would shrink the frame below minCropSize is set back to exactly
                // minCropSize from the opposite side, which stays fixed.
                if (isCheckLeft && cropRect.right - cropRect.left <= minCropSize) {
                    cropRect.left = cropRect.right - minCropSize;
                }
                if (isCheckTop && cropRect.bottom - cropRect.top <= minCropSize) {
                    cropRect.top = cropRect.bottom - minCropSize;
                }
                if (isCheckBottom && cropRect.bottom - cropRect.top <= minCropSize) {
                    cropRect.bottom = cropRect.top + minCropSize;
                }
                if (isCheckRight && cropRect.right - cropRect.left <= minCropSize) {
                    cropRect.right = cropRect.left + minCropSize;
                }

                lastTouchX = x;
                lastTouchY = y;

                // The frame is clamped to its bounds after the size check, so a bound limit takes
                // priority over the minimum size.
                updateCropRect();

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, a resize gesture calls onShow and an interior move calls
                // onHide; both are called even when the touch never passed the slop.
                if (picChangeListener != null) {
                    if (draggingTopLeft || draggingTopRight || draggingBottomLeft || draggingBottomRight || draggingLeftEdge
                            || draggingRightEdge || draggingTopEdge || draggingBottomEdge) {
                        picChangeListener.onShow();
                    } else if (draggingInside) {
                        picChangeListener.onHide();
                    }

                }
                // Clears the corner and interior flags; the edge flags stay set until the next
                // ACTION_DOWN clears them.
                draggingTopLeft = draggingTopRight = draggingBottomLeft = draggingBottomRight = draggingInside = false;

                // Only a gesture that passed the touch slop schedules the delayed onStart and
                // reports onStop at once.
                if (isDragging) {
                    isDragging = false;
                    postDelayed(restoreRunnable, 1000L);
                    if (cropFinishListener != null) {
                        cropFinishListener.onStop();
                    }
                }
                break;
        }
        // Returning true consumes the rest of any gesture that reaches this point.
        super.onTouchEvent(event);
        return true;
    }

    public void setCropFinishListener(StateListener cropFinishListener) {
        this.cropFinishListener = cropFinishListener;
    }

    /**
     * Supplies the bound that every clamp and seed is measured against; the interior-drag hit test
     * casts it to UniversalPreviewImageView, so any other implementation fails with a
     * ClassCastException when a drag starts inside the frame.
     */
    public void setIZoomMoveImageView(IZoomMoveImageView zoomMoveImageView) {
        this.zoomMoveImageView = zoomMoveImageView;
    }

    /**
     * Takes fractions of the preview size and redraws; onDraw applies them only while cropRect is
     * empty, so they do not replace a frame already seeded.
     */
    public void setInitCrop(RectF window) {
        this.initCropRect = window;
        invalidate();
    }

    /**
     * Gets onShow after a corner or edge resize and onHide after an interior move, on each release
     * or cancel.
     */
    public void setOnPicChangeListener(ResultWidgetListener picChangeListener) {
        this.picChangeListener = picChangeListener;
    }
}
