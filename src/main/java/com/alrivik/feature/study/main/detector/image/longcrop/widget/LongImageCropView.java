/*
 * Draws a vertical crop frame with a draggable bar at its top and bottom, a stroked border between
 * them and, once a ratio is set, a translucent band marking a sub-range between the bars. Touching
 * a bar moves that edge; touching between the bars moves the band, centred on the finger.
 * Positions are held in pixels in the handle rects and in topOffset, bottomOffset and
 * previewOffset. After each change, notifyCropCallback turns them into fractions of the height
 * left after both bars and passes them on. Drag start and end are also reported to the drag
 * listener.
 */
package com.alrivik.feature.study.main.detector.image.longcrop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.detector.image.longcrop.LongImageCropWindow;
import com.alrivik.ui.resource.ResourceUtil;

import longimagecrop.CropCallbackListener;

import app.sysinfo.DimenUtil;

import flags.Tag;
import flags.FlagListener;

public class LongImageCropView extends View {
    /**
     * Style flips between FILL for the bars and STROKE for the frame inside onDraw, so its current
     * style depends on where drawing has reached.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Top follows the top bar's top and bottom follows the bottom bar's bottom; onDraw insets the
     * stroked border from these edges.
     */
    private final RectF cropRect = new RectF();
    private final RectF topHandleRect = new RectF();
    private final RectF bottomHandleRect = new RectF();
    private final int handleHeight = DimenUtil.dp(20.0F);
    private final int handleRadius = DimenUtil.dp(8.0F);

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Band in view pixels; a zero width means it has not been placed yet, which onDraw uses to
     * place it lazily.
     */
    private final RectF previewRect = new RectF();
    /**
     * Band height as a fraction of the usable height (view height minus both bars); 0 hides the
     * band and makes middle touches do nothing.
     */
    private float previewRatio;
    /**
     * Band top minus handleHeight, i.e. measured from the bottom of the top bar in its rest
     * position.
     */
    private int previewOffset;

    /**
     * Pixel distance from the view's top to the top bar's top; bottomOffset is the distance from
     * the bottom bar's bottom to the view's bottom.
     */
    private int topOffset;
    private int bottomOffset;

    /**
     * ACTION_DOWN sets at most one of these, and they stay set until UP or CANCEL so the ended
     * drag can be reported.
     */
    private boolean draggingTop;
    private boolean draggingBottom;
    private boolean draggingMiddle;

    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;

    /**
     * notifyCropCallback casts this to CropCallbackListener, so any non-null value set here must
     * be of that type.
     */
    private Tag cropCallback;
    private FlagListener cropDragListener;

    public LongImageCropView(Context context) {
        super(context);
        initResources();
    }

    public LongImageCropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        int borderColor = Color.parseColor("#3B45EF");
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(ResourceUtil.dpToPx(2.0F));
        borderPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(ColorUtil.withAlpha(0.2f, borderColor));
        arrowUpDrawable = getContext().getResources().getDrawable(R.drawable.ic_arrow_up);
        arrowDownDrawable = getContext().getResources().getDrawable(R.drawable.iv_arrow_down);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar is a filled rounded rect plus a plain rect over its inner half, so only the
        // bar's outer corners show rounding.
        borderPaint.setStyle(Paint.Style.FILL);
        int radius = handleRadius;
        canvas.drawRoundRect(topHandleRect, radius, radius, borderPaint);
        canvas.drawRect(topHandleRect.left, topHandleRect.top + radius, topHandleRect.right, topHandleRect.bottom, borderPaint);

        // arrowWidth / 2 is integer division, so for an odd pixel width the icon bounds come out
        // one pixel smaller than arrowWidth.
        int arrowWidth = DimenUtil.dp(16.0F);
        arrowUpDrawable.setBounds(
                (int) (topHandleRect.centerX() - arrowWidth / 2),
                (int) (topHandleRect.centerY() - arrowWidth / 2),
                (int) (topHandleRect.centerX() + arrowWidth / 2),
                (int) (topHandleRect.centerY() + arrowWidth / 2));
        arrowUpDrawable.draw(canvas);
        canvas.drawRoundRect(bottomHandleRect, radius, radius, borderPaint);
        canvas.drawRect(bottomHandleRect.left, bottomHandleRect.top, bottomHandleRect.right, bottomHandleRect.bottom - radius, borderPaint);
        arrowDownDrawable.setBounds(
                (int) (bottomHandleRect.centerX() - arrowWidth / 2),
                (int) (bottomHandleRect.centerY() - arrowWidth / 2),
                (int) (bottomHandleRect.centerX() + arrowWidth / 2),
                (int) (bottomHandleRect.centerY() + arrowWidth / 2));
        arrowDownDrawable.draw(canvas);

        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is inset by the corner radius at both ends, so its top and bottom edges fall
        // inside the bars rather than on their rounded outer edge.
        canvas.drawRect(cropRect.left, cropRect.top + radius, cropRect.right, cropRect.bottom - radius, borderPaint);
        if (previewRatio != 0) {
            // First placement puts the band directly under the top bar at rest; every later set
            // uses getWidth(), so this runs only until the view has a width.
            if (previewRect.width() == 0) {
                float height = (getHeight() - handleHeight * 2) * previewRatio;
                previewRect.set(0, handleHeight, getWidth(), handleHeight + height);
            }
            canvas.drawRect(previewRect, maskPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Restores the frame and both bars to full extent, but leaves the offsets and the band
        // where they were.
        cropRect.set(0, 0, getWidth(), getHeight());
        topHandleRect.set(0, 0, getWidth(), handleHeight);
        bottomHandleRect.set(0, getHeight() - handleHeight, getWidth(), getHeight());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingTop = false;
                draggingBottom = false;
                draggingMiddle = false;
                // Bars are hit-tested first, so a touch on a bar never moves the band; any other
                // touch moves the band to the finger at once.
                if (topHandleRect.contains(currentX, currentY)) {
                    draggingTop = true;
                } else if (bottomHandleRect.contains(currentX, currentY)) {
                    draggingBottom = true;
                } else {
                    // Only records whether the touch began between the bars, for the release
                    // report; whether the band moves is decided inside moveCropArea.
                    draggingMiddle = currentY >= topHandleRect.bottom && currentY <= bottomHandleRect.top;
                    moveCropArea(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingTop) {
                    // Keeps the finger at the bar's vertical centre and stops the bar at the
                    // view's top edge.
                    topOffset = (int) Math.max(currentY - handleHeight / 2f, 0);
                    topHandleRect.top = topOffset;
                    topHandleRect.bottom = topHandleRect.top + handleHeight;

                    // Keeps at least one bar height between the bars: with handleHeight 60, bottom
                    // bar top 500 and finger at 480, the bar lands at 450–510, the gap is -10, so
                    // it is pushed up to 380–440.
                    if (bottomHandleRect.top - topHandleRect.bottom < handleHeight) {
                        topHandleRect.top = bottomHandleRect.top - handleHeight * 2;
                        topHandleRect.bottom = bottomHandleRect.top - handleHeight;
                        topOffset = (int) topHandleRect.top;
                    }
                    // Dragging the top edge re-anchors the band just below the top bar, cut off at
                    // the bottom bar; previewOffset then equals the top bar's top.
                    if (previewRatio != 0) {
                        float height = (getHeight() - handleHeight * 2) * previewRatio;
                        previewRect.set(0, topHandleRect.bottom, getWidth(), Math.min(topHandleRect.bottom + height, bottomHandleRect.top));
                        previewOffset = (int) (topHandleRect.bottom - handleHeight);
                    }
                    cropRect.top = topHandleRect.top;
                    // The second argument is true for top-bar drags and false for bottom-bar
                    // drags.
                    if (cropDragListener != null) {
                        cropDragListener.applyPair(true, true);
                    }
                    notifyCropCallback();
                    invalidate();
                } else if (draggingBottom) {
                    // Measured up from the view's bottom, with the finger at the bar's centre; the
                    // clamp stops the bar at the view's bottom edge.
                    bottomOffset = (int) Math.max(getHeight() - currentY - handleHeight / 2f, 0);
                    bottomHandleRect.bottom = getHeight() - bottomOffset;
                    bottomHandleRect.top = bottomHandleRect.bottom - handleHeight;

                    // Same minimum gap as the top drag, but here the bottom bar is pushed down
                    // below the top bar.
                    if (bottomHandleRect.top - topHandleRect.bottom < handleHeight) {
                        bottomHandleRect.top = topHandleRect.bottom + handleHeight;
                        bottomHandleRect.bottom = bottomHandleRect.top + handleHeight;
                        bottomOffset = (int) (getHeight() - bottomHandleRect.bottom);
                    }
                    // The band is anchored to sit on the bottom bar, its top cut off at the top
                    // bar: a 235 px band with the bottom bar top at 400 and top bar bottom at 300
                    // spans 300–400.
                    if (previewRatio != 0) {
                        float height = (getHeight() - handleHeight * 2) * previewRatio;
                        int previewTop = (int) Math.max(bottomHandleRect.top - height, topHandleRect.bottom);
                        previewRect.set(0, previewTop, getWidth(), bottomHandleRect.top);
                        previewOffset = previewTop - handleHeight;
                    }
                    cropRect.bottom = bottomHandleRect.bottom;
                    if (cropDragListener != null) {
                        cropDragListener.applyPair(true, false);
                    }
                    notifyCropCallback();
                    invalidate();
                } else {
                    moveCropArea(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The flags are read here before being cleared below; applyPair(false, false) is
                // sent before the report of which drag ended.
                if (cropDragListener != null) {
                    cropDragListener.applyPair(false, false);
                    cropDragListener.applyTriple(draggingTop, draggingBottom, draggingMiddle);
                }
                draggingTop = false;
                draggingBottom = false;
                draggingMiddle = false;
                break;
        }

        // Always returns true so that, after ACTION_DOWN, the view keeps receiving MOVE and UP
        // events.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Centres a fixed-height band on the finger, then slides it back inside the bars. Example:
     * height 1060 and handleHeight 60 give 940 usable; ratio 0.25 gives a 235 px band; y=100 puts
     * its top at -17.5, which is raised to 60, giving 60–295.
     */
    private void moveCropArea(MotionEvent event) {
        if (previewRatio == 0) {
            return;
        }
        float y = event.getY();
        if (y < topHandleRect.bottom || y > bottomHandleRect.top) {
            return;
        }

        int previewHeight = (int) ((getHeight() - handleHeight * 2) * previewRatio);
        float top = y - previewHeight / 2f;
        float bottom = y + previewHeight / 2f;
        if (top < topHandleRect.bottom) {
            top = topHandleRect.bottom;
            bottom = top + previewHeight;
        }
        if (bottom > bottomHandleRect.top) {
            bottom = bottomHandleRect.top;
            top = bottom - previewHeight;
            // If the band is taller than the gap, its top is pinned to the top bar and the band
            // shrinks to fit.
            if (top < topHandleRect.bottom) {
                top = topHandleRect.bottom;
            }
        }
        previewRect.set(0, top, getWidth(), bottom);
        previewOffset = (int) (top - handleHeight);
        notifyCropCallback();
        invalidate();
    }

    private void notifyCropCallback() {
        if (cropCallback != null) {
            int validHeight = getHeight() - handleHeight * 2;
            // This local shadows the field and holds the band's position as a fraction of the
            // usable height, not its size.
            float previewRatio = previewOffset * 1f / validHeight;
            float topOffsetRatio = getTopOffsetRatio();
            float bottomOffsetRatio = getBottomOffsetRatio();
            CropCallbackListener callback = (CropCallbackListener) cropCallback;
            LongImageCropWindow.dispatchPreviewUpdate(
                    callback.window, callback.extra, topOffsetRatio, bottomOffsetRatio, previewRatio);
        }
    }


    /**
     * totalRatio is previewHeight scaled by totalWidth / previewWidth, and previewRatio is
     * totalHeight divided by it: 500, 800, 1000, 10000 give 5000, then 0.16. An already placed
     * band keeps its size until the next drag, reset or setOffsets.
     */
    public void updateRatio(int totalWidth, int totalHeight, int previewWidth, int previewHeight) {
        float totalRatio = previewHeight * totalWidth * 1f / previewWidth;
        previewRatio = totalHeight * 1f / totalRatio;
        invalidate();
    }

    /**
     * Returns both bars to the full range and the band to the top, then notifies the callback even
     * though nothing was dragged.
     */
    public void reset() {
        topOffset = 0;
        bottomOffset = 0;
        previewOffset = 0;
        cropRect.set(0, 0, getWidth(), getHeight());
        topHandleRect.set(0, 0, getWidth(), handleHeight);
        bottomHandleRect.set(0, getHeight() - handleHeight, getWidth(), getHeight());
        if (previewRatio != 0) {
            float height = (getHeight() - handleHeight * 2) * previewRatio;
            previewRect.set(0, handleHeight, getWidth(), handleHeight + height);
        }
        notifyCropCallback();
        invalidate();
    }

    /**
     * Takes pixel offsets, truncates them to int and applies them as given, with no clamping or
     * minimum gap; the band is re-anchored below the top bar as in a top drag.
     */
    public void setOffsets(float topOffset, float bottomOffset) {
        this.topOffset = (int) topOffset;
        this.bottomOffset = (int) bottomOffset;
        topHandleRect.top = (int) topOffset;
        topHandleRect.bottom = topHandleRect.top + handleHeight;
        bottomHandleRect.bottom = getHeight() - this.bottomOffset;
        bottomHandleRect.top = bottomHandleRect.bottom - handleHeight;
        cropRect.top = topHandleRect.top;
        cropRect.bottom = bottomHandleRect.bottom;
        if (previewRatio != 0) {
            float height = (getHeight() - handleHeight * 2) * previewRatio;
            float previewTop = topHandleRect.bottom;
            previewRect.set(0, previewTop, getWidth(), Math.min(topHandleRect.bottom + height, bottomHandleRect.top));
            previewOffset = (int) (topHandleRect.bottom - handleHeight);
        }
        notifyCropCallback();
        invalidate();
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    /**
     * bottomOffset divided by the usable height, so 94 px in a 1060 px view with 60 px bars gives
     * 0.1; returns 0 before layout.
     */
    public float getBottomOffsetRatio() {
        if (getHeight() == 0) {
            return 0;
        }
        return bottomOffset * 1f / (getHeight() - handleHeight * 2);
    }

    public int getTopOffset() {
        return topOffset;
    }

    public float getTopOffsetRatio() {
        if (getHeight() == 0) {
            return 0;
        }
        return topOffset * 1f / (getHeight() - handleHeight * 2);
    }


    public void setCropCallbackListener(Tag cropCallback) {
        this.cropCallback = cropCallback;
    }

    public void setCropDragListener(FlagListener cropDragListener) {
        this.cropDragListener = cropDragListener;
    }
}
