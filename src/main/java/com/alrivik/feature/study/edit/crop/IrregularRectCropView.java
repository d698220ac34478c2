/*
 * Shows an image with a four-cornered crop region drawn over it and lets the user drag that
 * region's corners or edges. applyRotation fits the rotated image into a given area by setting
 * this view's own rotation and scale, then widens stroke widths by the inverse of that scale so
 * they keep their on-screen size. onDraw paints the drawable, then the tinted and outlined
 * quadrilateral, corner handles and edge labels, all read from the CropQuadModel. onTouchEvent
 * asks the model for a hit target on press and moves it on drag, undoing any move that leaves the
 * shape non-convex, and tells the drag listener when to show, reposition or hide its window.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener;
import com.alrivik.ui.resource.ResourceUtil;

import gesture4.TouchHelper;

public class IrregularRectCropView extends AppCompatImageView implements ViewDrawListener, TouchHelper {
    private Paint borderPaint;
    private Paint maskPaint;
    private Paint handlePaint;
    private Paint handleFillPaint;
    /**
     * Shared crop model: onMeasure seeds its bounds, onDraw reads its corners and labels, and
     * onTouchEvent asks it for hit targets.
     */
    private CropQuadModel cropRegion;
    /**
     * Coordinates of the latest event of any kind seen by onTouchEvent, in view coordinates,
     * returned by getTouchX and getTouchY.
     */
    private float touchX;
    private float touchY;
    /**
     * Chosen on each press when the crop region has valid corners, and kept after release until a
     * later press replaces it.
     */
    private CropPointListener touchHandler;
    private CropWindowVisibilityCallback dragListener;

    /**
     * Last scale set by applyRotation, read by onDraw to size handles and labels; stays 1 until
     * the first rotation.
     */
    private float scale = 1f;
    /**
     * View size from onLayout or setImageSize, used by applyRotation as the fallback image size
     * and as the rotation pivot.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Painted by onDraw beneath the overlay; applyRotation returns without changing anything until
     * this is set.
     */
    private BitmapDrawable drawable;

    public IrregularRectCropView(Context context, CropQuadModel irregularCropRect) {
        super(context);
        this.cropRegion = irregularCropRect;
    }

    /**
     * Each paint is created once, so later calls keep the stroke widths that applyRotation has
     * changed.
     */
    private void initPaints() {
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(0xFF0D53FF);
            borderPaint.setStrokeWidth(dpToPx(2));
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        if (maskPaint == null) {
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(0x105353FF);
            maskPaint.setStyle(Paint.Style.FILL);
        }
        if (handlePaint == null) {
            handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handlePaint.setColor(0xFF0D53FF);
            handlePaint.setStrokeWidth(dpToPx(2));
            handlePaint.setStyle(Paint.Style.STROKE);
        }
        if (handleFillPaint == null) {
            handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handleFillPaint.setColor(Color.WHITE);
            handleFillPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Scales by screen density, so 2dp at density 3 gives 6px.
     */
    private float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    public CropQuadModel getRect() {
        return cropRegion;
    }

    @Override
    public float getTouchX() {
        return touchX;
    }

    @Override
    public float getTouchY() {
        return touchY;
    }

    public void applyRotation(int degrees, int availWidth, int availHeight) {
        if (drawable == null) {
            return;
        }
        // Drawable bounds replace the view size in each dimension only when that bound is
        // positive.
        int effectiveWidth = imageWidth;
        int effectiveHeight = imageHeight;
        float appliedScale = 1f;
        if (drawable != null) {
            int drawableW = drawable.getBounds().width();
            int drawableH = drawable.getBounds().height();
            if (drawableW > 0) {
                effectiveWidth = drawableW;
            }
            if (drawableH > 0) {
                effectiveHeight = drawableH;
            }
            // A quarter turn swaps the sides, so at 90 degrees a 400x800 drawable is fitted as
            // 800x400.
            float imageW = degrees % 180 == 0 ? effectiveWidth : effectiveHeight;
            float imageH = degrees % 180 == 0 ? effectiveHeight : effectiveWidth;
            // Largest scale that fits both sides, e.g. a 1000x500 image in a 500x500 area gives
            // min(1.0, 0.5) = 0.5.
            float fullFit = Math.min((float) availHeight / imageH, (float) availWidth / imageW);
            int padding = CropDimensions.getDefaultPadding() * 2;
            // Padding is removed on both sides after fitting, so with a padding of 40 the 500x250
            // fit becomes 460x210.
            float fitW = (int) (imageW * fullFit) - padding;
            float fitH = (int) (imageH * fullFit) - padding;
            // With the 460x210 fit, fitRatio is about 2.19 and imgRatio is 2, so height limits and
            // the scale becomes 210/500 = 0.42.
            float fitRatio = fitW / fitH;
            float imgRatio = imageW / imageH;
            if (imgRatio >= fitRatio) {
                appliedScale = fitW / imageW;
            } else if (imgRatio < fitRatio) {
                appliedScale = fitH / imageH;
            }
        }

        // 设置中心点为旋转轴心
        setPivotX(imageWidth / 2f);
        setPivotY(imageHeight / 2f);

        // 应用旋转
        setRotation(degrees);
        scale = appliedScale;
        setScaleX(appliedScale);
        setScaleY(appliedScale);
        initPaints();
        // The view's scale shrinks strokes too, so at 0.42 a 2dp stroke is set to about 4.76dp and
        // shows as 2dp.
        borderPaint.setStrokeWidth(dpToPx(2) / appliedScale);
        handlePaint.setStrokeWidth(dpToPx(2) / appliedScale);
        invalidate();
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image goes first so the tint, border and handles are painted over it.
        if (drawable != null) {
            drawable.draw(canvas);
        }
        initPaints();
        if (cropRegion != null && cropRegion.hasValidCorners()) {
            // A non-convex shape has its corners refreshed before anything is drawn from them.
            if (!cropRegion.isConvex()) {
                cropRegion.refreshCorners();
            }
            cropRegion.scaleCorners(dpToPx(12));
            // The path runs through corners 0, 1, 2, 3 and back to 0; the fill is drawn before the
            // stroke so the border stays visible over the tint.
            Path cropPath = new Path();
            cropPath.moveTo(cropRegion.getCorners()[0].getX(), cropRegion.getCorners()[0].getY());
            cropPath.lineTo(cropRegion.getCorners()[1].getX(), cropRegion.getCorners()[1].getY());
            cropPath.lineTo(cropRegion.getCorners()[2].getX(), cropRegion.getCorners()[2].getY());
            cropPath.lineTo(cropRegion.getCorners()[3].getX(), cropRegion.getCorners()[3].getY());
            cropPath.lineTo(cropRegion.getCorners()[0].getX(), cropRegion.getCorners()[0].getY());
            canvas.drawPath(cropPath, maskPaint);
            canvas.drawPath(cropPath, borderPaint);
            // Clamped at 1: when scaled up, the 6dp radius is divided to stay 6dp on screen, but
            // when scaled down it stays 6dp in view units and shrinks with the view.
            float scal = scale < 1 ? 1 : scale;
            for (float[] corner : cropRegion.getCornerCoords()) {
                canvas.drawCircle(corner[0], corner[1], dpToPx(6) / scal, handleFillPaint);
                canvas.drawCircle(corner[0], corner[1], dpToPx(6) / scal, handlePaint);
            }
            for (Pair<RectF, Float> label : cropRegion.getEdgeLabels(scal)) {
                canvas.save();
                // save and restore keep each label's rotation, about its own center by
                // label.second degrees, from affecting the others.
                canvas.rotate(label.second, label.first.centerX(), label.first.centerY());
                canvas.drawRoundRect(label.first, ResourceUtil.dpToPx(5) / scal, ResourceUtil.dpToPx(5) / scal, handleFillPaint);
                canvas.drawRoundRect(label.first, ResourceUtil.dpToPx(5) / scal, ResourceUtil.dpToPx(5) / scal, handlePaint);
                canvas.restore();
            }
        }
        // Called last, so anything the ImageView draws itself lands over the overlay.
        super.onDraw(canvas);
    }

    public void setBitmapDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        imageWidth = getWidth();
        imageHeight = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only an empty bounds rect is seeded with the full measured area, so later measures leave
        // the user's crop as it is.
        if (cropRegion != null && cropRegion.getBoundsRect() == null) {
            cropRegion.setCropRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded before the switch, so the getters reflect every action, including ones passed
        // to the superclass.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cropRegion != null && cropRegion.hasValidCorners()) {
                    // The target can be null; the press is still consumed and the listener is told
                    // it is not a line.
                    touchHandler = cropRegion.findHitTarget(event.getX(), event.getY());
                    if (touchHandler != null) {
                        touchHandler.startMove(event.getX(), event.getY());
                    }
                    if (dragListener != null) {
                        dragListener.onShow(touchHandler instanceof IrregularLine);
                        // The second flag turns true once the touch passes 144dp on either axis.
                        dragListener.onLayoutGravityChanged(touchHandler instanceof IrregularLine,
                                event.getX() > DimenUtil.dpToPx(72 * 2)
                                        || event.getY() > DimenUtil.dpToPx(72 * 2));
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchHandler != null) {
                    touchHandler.moveTo(event.getX(), event.getY());
                    // A move that makes the shape non-convex is always reverted by restore;
                    // onOutOfBounds is called first only when the model still reports a valid
                    // quad.
                    if (cropRegion != null && cropRegion.hasValidCorners() && !cropRegion.isConvex()) {
                        if (cropRegion.isQuadValid()) {
                            touchHandler.onOutOfBounds();
                        }
                        touchHandler.restore();
                    }
                    invalidate();
                }
                if (dragListener != null) {
                    dragListener.onLayoutGravityChanged(touchHandler instanceof IrregularLine, event.getX() > DimenUtil.dpToPx(72 * 2)
                            || event.getY() > DimenUtil.dpToPx(72 * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragListener != null) {
                    // Reports whether the released target was a line and, if so, whether it ended
                    // snapped.
                    dragListener.onHide(touchHandler instanceof IrregularLine,
                            touchHandler instanceof IrregularLine && ((IrregularLine) touchHandler).isSnapped());
                }
                return true;
            default:
                // Press, move, release and cancel are always consumed here. Any other action is
                // passed to the superclass.
                return super.onTouchEvent(event);
        }
    }

    public void setDragListener(CropWindowVisibilityCallback dragListener) {
        this.dragListener = dragListener;
    }

    public void setEdgeSnapLines(CropPointPairs pointStates) {
    }
}
