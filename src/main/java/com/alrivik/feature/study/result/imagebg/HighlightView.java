/*
 * An ImageView that fits its bitmap into the padded content area, darkens the image outside one
 * selected rectangle, and draws numbered marker areas on top that the user can select, move or
 * resize by touch. setImageBitmap records the bitmap size and onMeasure caches the content size.
 * onLayout then computes the fit scale and imageRect, the image bounds in view pixels.
 * setHighLightAreas converts bitmap-space rectangles to view space through toViewRect, which needs
 * imageRect, so it defers the conversion when no layout has happened yet. onDraw and onTouchEvent
 * then read and edit the same list of view-space rectangles in place.
 */
package com.alrivik.feature.study.result.imagebg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listeners.StateListener;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class HighlightView extends ImageView {

    private Context context;
    private boolean hasLayout;
    /**
     * Bounds of the fitted drawable in view coordinates, set by onLayout; areas are clamped to it
     * while dragging and the mask covers it. It stays null until a layout with a drawable and a
     * nonzero content size.
     */
    private RectF imageRect;
    /**
     * Empty rectangle that touch gestures edit when there are no highlight areas.
     */
    private RectF fallbackRect;
    /**
     * Shared by onLayout, to map the drawable bounds, and by onDraw, to rotate the corner bitmap;
     * each use resets it first.
     */
    private Matrix imageMatrix;
    private PointF center;
    private float scale;
    private float drawableWidth;
    private float drawableHeight;
    /**
     * Mask rectangle and path are reused on every frame and reset before each use.
     */
    private RectF maskRect;
    private Path maskPath;
    /**
     * One corner image, drawn unrotated at the top-left and rotated by 90, 180 and 270 degrees for
     * the other three corners.
     */
    private Bitmap cornerBitmap;
    private int cornerColor;
    private int cornerRadius;
    private int cornerInset;
    private int indexCircleRadius;
    private int indexTextSize;
    private int selectedIndexColor;
    private int unselectedIndexColor;
    private int unselectedAreaFill;
    private int unselectedAreaStroke;
    private int maskColor;
    /**
     * True once the finger has travelled at least touchSlop since ACTION_DOWN; while it is set,
     * onDraw draws only the selected area.
     */
    private boolean isMoved;
    private float lastTouchX;
    private float downTouchX;
    private float lastTouchY;
    private float downTouchY;
    /**
     * Rectangles in view coordinates; touch handling mutates these objects directly.
     */
    private List<RectF> highlightAreas;
    private int strokeWidth;
    /**
     * Gesture-mode flags chosen on ACTION_DOWN; the hit test sets at most one of them, and
     * ACTION_MOVE checks them in a fixed order.
     */
    private boolean dragRightEdge;
    private boolean dragLeftEdge;
    private boolean dragInside;
    private boolean dragBottomEdge;
    private boolean dragTopEdge;
    private boolean dragBottomRight;
    private boolean dragBottomLeft;
    private boolean dragTopRight;
    private boolean dragTopLeft;
    /**
     * Half the length of the band, centred on an edge's midpoint, in which a touch grabs that
     * edge.
     */
    private static final float DP_26;
    /**
     * On ACTION_UP, a view shifted by more than half this amount snaps back to top 0.
     */
    protected int maxTranslation;
    /**
     * Last vertical drag offset of the whole view; a tap's y is corrected by it before
     * hit-testing.
     */
    private int layoutOffsetY;
    private int touchSlop;
    private float tapDownX;
    private float tapDownY;
    protected float touchDownY;
    /**
     * Index into highlightAreas; onDraw and onTouchEvent use it without a range check when the
     * list is non-empty.
     */
    private int selectedIndex;
    private int bitmapWidth;
    private int bitmapHeight;
    private int contentWidth;
    private int contentHeight;
    private Paint maskPaint;
    private Paint handlePaint;
    private Paint strokePaint;
    private SelectedListener selectedListener;
    private Bitmap imageBitmap;
    private int minCropSize;
    private StateListener cropFinishListener;
    private ResultWidgetListener picChangeListener;

    private Runnable resetRunnable;

    /**
     * The tap handler casts any listener set here to WholePageBgView, so the listener must be of
     * that type.
     */
    public interface SelectedListener {
    }

    static {
        // Converted to pixels once, when the class loads.
        DP_26 = DimenUtil.dpToPx(26.0f);
    }

    /**
     * 获取Bitmap
     *
     * @return bitmap
     */
    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    private void setCenter(PointF center) {
        this.center = center;
    }

    private void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Expresses a view-space rectangle as fractions of imageRect. For example, with imageRect from
     * x 100 to 500 and rect.left 200, left becomes (200-100)/400 = 0.25. This needs a completed
     * layout, because imageRect is read without a null check.
     */
    public RectF toNormalizedRect(@NonNull RectF rect) {
        float originX = imageRect.left;
        float originY = imageRect.top;

        float left1 = (rect.left - originX) / imageRect.width();
        float top1 = (rect.top - originY) / imageRect.height();
        float right1 = (rect.right - originX) / imageRect.width();
        float bottom1 = (rect.bottom - originY) / imageRect.height();

        return new RectF(left1, top1, right1, bottom1);
    }

    public void scrollToArea(int index) {
        // Out-of-range indices are ignored, leaving both the selection and the layout unchanged.
        if (index < 0 || index >= highlightAreas.size()) {
            return;
        }
        selectedIndex = index;
        // y is the bottom of the area measured from the view top, as area coordinates already
        // include the image offset. When it lies below the view centre, the view is laid out
        // shifted up by the difference, so the area's bottom edge lands at the centre.
        float y = highlightAreas.get(index).top + highlightAreas.get(index).height();
        // Half the full view height: content plus both paddings.
        float centerY = (contentHeight + getPaddingTop() + getPaddingBottom()) / 2f;
        if (y > centerY) {
            // Example: with a bottom edge of 900 and a centre of 600, the view is laid out from
            // top -300 to getHeight()-300.
            layout(getLeft(), -((int) (y - centerY)), getRight(), getHeight() - ((int) (y - centerY)));
        } else {
            // An area whose bottom is already above the centre restores the unshifted position.
            layout(getLeft(), 0, getRight(), getHeight());
        }
        invalidate();
    }

    /**
     * Maps bitmap pixel coordinates to view pixels by scaling by the imageRect/bitmap size ratio,
     * adding the imageRect origin, and rounding each edge. Example: a 1000 px wide bitmap in a 500
     * px imageRect at left 20 maps left 300 to 300*0.5+20 = 170. Before layout, imageRect is null
     * and the rectangle passes through unscaled.
     */
    public RectF toViewRect(@NonNull RectF rect) {
        float scaleW = 1f;
        float scaleH = 1f;
        float offsetX = 0f;
        float offsetY = 0f;
        if (imageRect != null) {
            scaleW = imageRect.width() / bitmapWidth;
            scaleH = imageRect.height() / bitmapHeight;
            offsetX = imageRect.left;
            offsetY = imageRect.top;
        }

        int left = Math.round(rect.left * scaleW + offsetX);
        int top = Math.round(rect.top * scaleH + offsetY);
        int right = Math.round(rect.right * scaleW + offsetX);
        int bottom = Math.round(rect.bottom * scaleH + offsetY);

        return new RectF(left, top, right, bottom);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the live list element rather than a copy, so later drags change the returned
     * rectangle.
     */
    public RectF getSelectedRect() {
        int selectedIndex = getSelectedIndex();
        if (highlightAreas != null) {
            if (selectedIndex < 0 || selectedIndex >= highlightAreas.size()) {
                return null;
            }
            return highlightAreas.get(selectedIndex);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no areas, only the image is drawn: no mask and no markers.
        if (highlightAreas == null || highlightAreas.isEmpty()) {
            return;
        }

        // The image rectangle is added clockwise and the selected area counter-clockwise. Under
        // the path's default non-zero winding fill, the two cancel inside the selected area,
        // leaving a hole in the mask.
        maskPath.reset();

        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);

        // Floor and ceil widen the fractional image bounds to whole pixels, so the mask reaches
        // the image edges.
        maskRect.set((float) Math.floor(imageRect.left), (float) Math.floor(imageRect.top), (float) Math.ceil(imageRect.right), (float) Math.ceil(imageRect.bottom));
        maskPath.addRect(maskRect, Path.Direction.CW);

        RectF selectedRect = highlightAreas.get(selectedIndex);
        maskPath.addRect(selectedRect, Path.Direction.CCW);
        canvas.drawPath(maskPath, maskPaint);

        boolean selected;
        RectF area;
        for (int i = 0; i < highlightAreas.size(); i++) {
            selected = selectedIndex == i;

            // During a drag, only the selected area is painted.
            if (isMoved && !selected) {
                continue;
            }
            area = highlightAreas.get(i);

            // Unselected areas get a translucent rounded fill and then a rounded outline in the
            // same shape.
            if (i != selectedIndex) {
                strokePaint.setColor(unselectedAreaFill);
                strokePaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(area, cornerRadius, cornerRadius, strokePaint);

                strokePaint.setColor(unselectedAreaStroke);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth);
                canvas.drawRoundRect(area, cornerRadius, cornerRadius, strokePaint);
            }

            if (selected) {
                handlePaint.setStyle(Paint.Style.FILL);
                handlePaint.setColor(cornerColor);
                // Top-left corner, pushed outward by cornerInset.
                canvas.drawBitmap(cornerBitmap, area.left - cornerInset, area.top - cornerInset, handlePaint);

                imageMatrix.reset();
                canvas.save();
                imageMatrix.setRotate(90, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
                // The following translations accumulate. Example with a 24 px bitmap, a 4 px inset
                // and an area from x 100 to 300: the top-right corner goes at 300-24+4 = 280. The
                // later shift of -(200-24+8) = -184 puts the bottom-left corner at 96, which is
                // 100-4. restore() undoes all of the shifts.
                canvas.translate(area.right - cornerBitmap.getWidth() + cornerInset, area.top - cornerInset);
                canvas.drawBitmap(cornerBitmap, imageMatrix, handlePaint);

                canvas.translate(0, area.bottom - area.top - cornerBitmap.getHeight() + cornerInset * 2);
                imageMatrix.setRotate(180, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
                canvas.drawBitmap(cornerBitmap, imageMatrix, handlePaint);

                canvas.translate(-(area.right - area.left - cornerBitmap.getWidth() + cornerInset * 2), 0);
                imageMatrix.setRotate(270, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
                canvas.drawBitmap(cornerBitmap, imageMatrix, handlePaint);
                canvas.restore();
            }

            if (area != null) {
                handlePaint.setColor(selected ? selectedIndexColor : unselectedIndexColor);
                // A badge circle at the area centre, coloured by selection, with the one-based
                // area number drawn over it.
                canvas.drawCircle(area.left + (area.right - area.left) / 2f, area.top + (area.bottom - area.top) / 2f, indexCircleRadius, handlePaint);

                handlePaint.setColor(Color.WHITE);
                handlePaint.setTextSize(indexTextSize);
                handlePaint.setTextAlign(Paint.Align.CENTER);
                // Centres the font's top-to-bottom box on the area centre. Example: with a metric
                // top of -14 and a bottom of 4, halfH is 9 and the baseline is centerY+5, so the
                // box spans centerY-9 to centerY+9.
                float halfH = (handlePaint.getFontMetrics().bottom - handlePaint.getFontMetrics().top) / 2f;
                float baseline = halfH - handlePaint.getFontMetrics().bottom + area.centerY();
                canvas.drawText(i + 1 + "", area.left + (area.right - area.left) / 2f, baseline, handlePaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getDrawable() != null) {
            // Uses the size cached by onMeasure; nothing is computed while it is zero.
            int cWidth = contentWidth;
            int cHeight = contentHeight;
            if (cWidth != 0 && cHeight != 0) {
                setCenter(new PointF(getPaddingLeft() + cWidth * 0.5f, getPaddingTop() + cHeight * 0.5f));
                drawableWidth = getDrawable().getIntrinsicWidth();
                drawableHeight = getDrawable().getIntrinsicHeight();
                // A drawable with no intrinsic size (negative or zero) is treated as filling the
                // content area.
                if (drawableWidth <= 0.0f) {
                    drawableWidth = cWidth;
                }
                if (drawableHeight <= 0.0f) {
                    drawableHeight = cHeight;
                }

                float viewRatio = (float) cWidth / (float) cHeight;
                float drawableRatio = drawableWidth / drawableHeight;
                float scale2 = 1.0f;
                // A relatively wider drawable is fitted by width, otherwise by height. Example:
                // content 1000x2000 (ratio 0.5) and drawable 2000x1000 (ratio 2) give a scale of
                // 0.5.
                if (drawableRatio >= viewRatio) {
                    scale2 = cWidth / drawableWidth;
                } else if (drawableRatio < viewRatio) {
                    scale2 = cHeight / drawableHeight;
                }

                setScale(scale2);

                imageMatrix.reset();
                // Moves the drawable's centre onto the content centre, then scales about that
                // centre. Continuing the example with centre (500,1000): the drawable maps to
                // imageRect (0,750)-(1000,1250).
                imageMatrix.setTranslate(center.x - drawableWidth * 0.5f, center.y - drawableHeight * 0.5f);
                imageMatrix.postScale(scale, scale, center.x, center.y);

                RectF drawableRect = new RectF(0.0F, 0.0F, drawableWidth, drawableHeight);
                RectF viewRect = new RectF();
                imageMatrix.mapRect(viewRect, drawableRect);
                imageRect = viewRect;
                invalidate();
            }

            hasLayout = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the measure mode, and caches the content size for onLayout
        // and scrollToArea.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        contentWidth = width - getPaddingLeft() - getPaddingRight();
        contentHeight = height - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch gestures are not handled.
        if (event.getPointerCount() > 1) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        // resizeRadius is the edge grab band; padding is the corner grab box.
        float resizeRadius = DimenUtil.dpToPx(8.0f);
        float padding = DimenUtil.dpToPx(20.0f);
        RectF rect;
        // With no areas, gestures edit fallbackRect so that the code below always has a rectangle.
        if (highlightAreas.isEmpty()) {
            rect = fallbackRect;
        } else {
            rect = highlightAreas.get(selectedIndex);
        }
        float centerX;
        float centerY;
        float left;
        float top;
        float right;
        float bottom;
        // On ACTION_DOWN these locals mark corners: resizeLeft means top-left, resizeTop
        // top-right, resizeRight bottom-right and resizeBottom bottom-left. On ACTION_MOVE the
        // same names mark which edges moved.
        boolean resizeLeft;
        boolean resizeTop;
        boolean resizeBottom;
        boolean resizeRight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                tapDownX = touchX;
                tapDownY = touchY;
                resizeLeft = false;
                isMoved = false;
                lastTouchX = touchX;
                lastTouchY = touchY;
                downTouchX = touchX;
                downTouchY = touchY;
                resizeTop = false;
                resizeRight = false;
                resizeBottom = false;
                dragBottomEdge = false;
                dragRightEdge = false;
                dragLeftEdge = false;
                dragTopEdge = false;
                dragInside = false;
                centerX = (rect.right + rect.left) / 2.0f;
                centerY = (rect.top + rect.bottom) / 2.0f;
                left = Math.abs(rect.left - touchX);
                top = Math.abs(rect.top - touchY);
                right = Math.abs(rect.right - touchX);
                bottom = Math.abs(rect.bottom - touchY);
                // The first match wins: corners within 20 dp of both edges, then edge bands near a
                // midpoint, then the interior. Example: for rect (100,100,300,300) and a touch at
                // (110,290), left and bottom are both 10, so the bottom-left corner is grabbed. A
                // touch matching nothing later drags the whole view.
                if (left <= padding && top <= padding) {
                    resizeLeft = true;
                } else if (right <= padding && top <= padding) {
                    resizeTop = true;
                } else if (right <= padding && bottom <= padding) {
                    resizeRight = true;
                } else if (left <= padding && bottom <= padding) {
                    resizeBottom = true;
                } else if (left <= resizeRadius && Math.abs(centerY - touchY) <= DP_26) {
                    dragLeftEdge = true;
                } else if (Math.abs(rect.right - touchX) <= resizeRadius && Math.abs(centerY - touchY) <= DP_26) {
                    dragRightEdge = true;
                } else if (top <= resizeRadius && Math.abs(centerX - touchX) <= DP_26) {
                    dragTopEdge = true;
                } else if (bottom <= resizeRadius && Math.abs(centerX - touchX) <= DP_26) {
                    dragBottomEdge = true;
                } else if (rect.contains(touchX, touchY)) {
                    dragInside = true;
                }
                dragTopLeft = resizeLeft;
                dragTopRight = resizeTop;
                dragBottomRight = resizeRight;
                dragBottomLeft = resizeBottom;
                // Consuming ACTION_DOWN makes the view receive the following move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // diffX/diffY measure movement since the previous event and drive the edits;
                // moveDiffX/moveDiffY measure movement since the press and drive the slop test.
                float diffX = touchX - lastTouchX;
                float diffY = touchY - lastTouchY;
                float moveDiffX = touchX - downTouchX;
                float moveDiffY = touchY - downTouchY;
                resizeRight = false;
                resizeTop = false;
                resizeLeft = false;
                resizeBottom = false;
                if (moveDiffX * moveDiffX + moveDiffY * moveDiffY >= touchSlop * touchSlop) {
                    isMoved = true;
                    // A new drag cancels any pending end-of-crop notification from the previous
                    // one.
                    removeCallbacks(resetRunnable);
                }
                if (dragTopLeft) {
                    rect.left += diffX;
                    rect.top += diffY;
                    resizeLeft = true;
                    resizeTop = true;
                } else if (dragTopRight) {
                    rect.right += diffX;
                    rect.top += diffY;
                    resizeTop = true;
                    resizeRight = true;
                } else if (dragBottomRight) {
                    rect.right += diffX;
                    rect.bottom += diffY;
                    resizeBottom = true;
                    resizeRight = true;
                } else if (dragBottomLeft) {
                    rect.left += diffX;
                    rect.bottom += diffY;
                    resizeLeft = true;
                    resizeBottom = true;
                } else if (dragLeftEdge) {
                    rect.left += diffX;
                    resizeLeft = true;
                } else if (dragRightEdge) {
                    rect.right += diffX;
                    resizeRight = true;
                } else if (dragTopEdge) {
                    rect.top += diffY;
                    resizeTop = true;
                } else if (dragBottomEdge) {
                    rect.bottom += diffY;
                    resizeBottom = true;
                } else if (dragInside) {
                    rect.offset(diffX, diffY);
                } else {
                    // No area is being dragged: move the whole view vertically
                    isMoved = false;
                    float translateY = event.getY() - touchDownY;
                    layoutOffsetY = (int) translateY;
                    layout(getLeft(), getTop() + layoutOffsetY, getRight(), getBottom() + layoutOffsetY);
                    return true;
                }

                // If a moved edge leaves the area at or under minCropSize, that edge is pushed
                // back. Example: with right at 300 and a 32 px minimum, dragging left to 290
                // resets it to 268.
                if (resizeLeft && rect.right - rect.left <= minCropSize) {
                    rect.left = rect.right - minCropSize;
                }
                if (resizeTop && rect.bottom - rect.top <= minCropSize) {
                    rect.top = rect.bottom - minCropSize;
                }
                if (resizeBottom && rect.bottom - rect.top <= minCropSize) {
                    rect.bottom = rect.top + minCropSize;
                }
                if (resizeRight && rect.right - rect.left <= minCropSize) {
                    rect.right = rect.left + minCropSize;
                }
                lastTouchX = touchX;
                lastTouchY = touchY;

                // Keeps the area inside the image. A whole-area drag past an image edge is clamped
                // here and therefore shrinks.
                rect.left = Math.max(imageRect.left, rect.left);
                rect.top = Math.max(imageRect.top, rect.top);
                rect.bottom = Math.min(imageRect.bottom, rect.bottom);
                rect.right = Math.min(imageRect.right, rect.right);

                // After clamping, an area smaller than minCropSize that touches an image edge
                // grows away from that edge. Example: clamped to left 0 with width 10, right
                // becomes 32.
                if (rect.left == imageRect.left && rect.width() < minCropSize) {
                    rect.right = imageRect.left + minCropSize;
                }
                if (rect.right == imageRect.right && rect.width() < minCropSize) {
                    rect.left = imageRect.right - minCropSize;
                }
                if (rect.top == imageRect.top && rect.height() < minCropSize) {
                    rect.bottom = imageRect.top + minCropSize;
                }
                if (rect.bottom == imageRect.bottom && rect.height() < minCropSize) {
                    rect.top = imageRect.bottom - minCropSize;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (picChangeListener != null) {
                    // A finished edge or corner drag calls onShow; a finished interior drag calls
                    // onHide.
                    if (dragTopLeft || dragTopRight || dragBottomLeft || dragBottomRight || dragLeftEdge || dragRightEdge || dragTopEdge || dragBottomEdge) {
                        picChangeListener.onShow();
                    } else if (dragInside) {
                        picChangeListener.onHide();
                    }
                }
                dragBottomRight = false;
                dragBottomLeft = false;
                dragTopRight = false;
                dragTopLeft = false;
                dragInside = false;
                // After a real drag, cropFinishListener.onStop runs one second later unless
                // another drag starts first, and tap selection is skipped.
                if (isMoved) {
                    isMoved = false;
                    removeCallbacks(resetRunnable);
                    postDelayed(resetRunnable, 1000);
                    invalidate();
                    return true;
                }
                int diffTapX = (int) (touchX - tapDownX);
                int diffTapY = (int) (touchY - tapDownY);
                // A release within the slop of the press counts as a tap. The first area
                // containing the point, with y corrected by the view's drag offset, is selected.
                if (diffTapX * diffTapX + diffTapY * diffTapY <= touchSlop * touchSlop) {
                    float x = event.getX();
                    float y = event.getY() - layoutOffsetY;
                    int index = -1;
                    if (highlightAreas != null && !highlightAreas.isEmpty()) {
                        for (int i = 0; i < highlightAreas.size(); i++) {
                            RectF area = highlightAreas.get(i);
                            if (area.left <= x && area.right >= x && area.top <= y && area.bottom >= y) {
                                index = i;
                                break;
                            }
                        }
                    }
                    if (index >= 0) {
                        scrollToArea(index);
                    }
                    // The listener also receives -1 when the tap hit no area.
                    if (selectedListener != null) {
                        ((WholePageBgView) selectedListener).dispatchPageIndex(index);
                    }
                }
                // A view dragged more than half of maxTranslation away returns to top 0.
                if (Math.abs(getTop()) > (maxTranslation / 2)) {
                    layout(getLeft(), 0, getRight(), getHeight());
                }
                return true;
        }
        // Other actions, such as cancel, fall through to ImageView.
        return super.onTouchEvent(event);
    }

    public void setCropFinishListener(StateListener cropFinishListener) {
        this.cropFinishListener = cropFinishListener;
    }

    /**
     * Null or empty input is ignored and the previous areas stay. Otherwise the list is cleared
     * and an out-of-range selection falls back to 0.
     */
    public void setHighLightAreas(List<RectF> areas) {
        if (areas != null && !areas.isEmpty()) {
            highlightAreas.clear();
            if (selectedIndex >= areas.size()) {
                selectedIndex = 0;
            }
            // Once laid out, the areas are converted immediately. Before that, conversion waits
            // 200 ms, and in the meantime the list is empty, so nothing is drawn.
            if (hasLayout) {
                for (int i = 0; i < areas.size(); i++) {
                    highlightAreas.add(toViewRect(areas.get(i)));
                }
                invalidate();
            } else {
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared again so that the delayed conversion replaces,
                        // rather than appends to, whatever the list holds when it runs.
                        highlightAreas.clear();
                        for (int i = 0; i < areas.size(); i++) {
                            highlightAreas.add(toViewRect(areas.get(i)));
                        }
                        invalidate();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // The size is recorded for toViewRect; a null bitmap throws NullPointerException at
        // getWidth.
        imageBitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    public void setOnPicChangeListener(ResultWidgetListener picChangeListener) {
        this.picChangeListener = picChangeListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Every constructor calls this after the super constructor, setting colours, sizes and the
     * reusable drawing objects.
     */
    private void init(Context context) {
        selectedIndex = 0;
        selectedIndexColor = 0xFF3A6DFF;
        unselectedIndexColor = 0x66000000;
        unselectedAreaFill = 0x26FFFFFF;
        unselectedAreaStroke = 0x66FFFFFF;
        // Posted one second after a drag ends; tells the crop-finish listener, if one is set, that
        // editing stopped.
        resetRunnable = new Runnable() {
            @Override
            public void run() {
                if (cropFinishListener != null) {
                    cropFinishListener.onStop();
                }
            }
        };

        imageMatrix = new Matrix();
        center = new PointF();
        fallbackRect = new RectF();
        highlightAreas = new ArrayList<>();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
        maskPaint = new Paint();
        handlePaint = new Paint();
        strokePaint = new Paint();
        maskPath = new Path();
        maskRect = new RectF();
        maskColor = 0x33000000;

        cornerColor = Color.WHITE;
        // The corner asset is loaded at 12x12 dp.
        cornerBitmap = ResourceUtil.loadBitmap("study_edit_left_top_corner.png", DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), null, false, false);
        cornerInset = DimenUtil.dpToPx(2);
        indexCircleRadius = DimenUtil.dpToPx(10);
        indexTextSize = DimenUtil.dpToPx(12);
        cornerRadius = cornerInset * 2;
        strokeWidth = DimenUtil.dpToPx(2);
        // Display height in pixels minus 40, used only by the snap-back check on ACTION_UP.
        maxTranslation = getResources().getDisplayMetrics().heightPixels - 40;
        int width = getResources().getDisplayMetrics().widthPixels;
        scale = 1.0f;
        // The smallest width or height that drags leave an area with, 32 dp.
        minCropSize = DimenUtil.dpToPx(32);
    }

    public HighlightView(Context context) {
        super(context);
        init(context);
    }

    public HighlightView(Context context, @Nullable AttributeSet set) {
        super(context, set);
        init(context);
    }

    public HighlightView(Context context, @Nullable AttributeSet set, int i) {
        super(context, set, i);
        init(context);
    }
}
