/*
 * Draws a horizontal clip selector: a rounded frame around the selected range with a grab bar on
 * each edge, which the user drags to narrow or widen the range. The range is held as two pixel
 * offsets inward from the padded edges; onDraw turns them into selectRect and the widened touch
 * rectangles, and onTouchEvent uses those rectangles to decide which edge a gesture moves, so a
 * touch before the first draw picks no edge. A move is rejected when it would push an edge past
 * the padded area or shrink the selection below minPercent of that area.
 */
package com.uc.widget.videoclipview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ClipSelectView extends View {
    private int mainColor = Color.RED;
    /**
     * Recomputed on every draw; getSelectRect returns this live instance.
     */
    private RectF selectRect = new RectF();
    private RectF allRect = new RectF();
    private RectF leftTouchRect = new RectF();
    private RectF rightTouchRect = new RectF();
    private RectF strokeRect = new RectF();
    private int leftPadding = 0;
    private int rightPadding = 0;
    private float strokeWidth;
    private float cornerRadius;
    private int selectColor;
    private int touchBarCenterColor;
    /**
     * Distance of the left edge inward from the left padding; grows as the edge moves right.
     */
    private float selectLeftOffset;
    /**
     * Distance of the right edge inward from the right padding; grows as the edge moves left.
     */
    private float selectRightOffset;
    private float touchBarWidth;
    /**
     * Extra hit area on both sides of each bar, so a touch within this distance still grabs the
     * edge.
     */
    private float touchBarPadding;
    private float touchBarCenterHeight;
    private float touchBarCenterWidth;
    private float touchBarMargin;
    /**
     * Smallest allowed selection as a fraction of the padded width.
     */
    private float minPercent;
    private float progress;
    /**
     * X of the previous touch event; each move applies only the delta since then.
     */
    float lastX;
    int leftTouchMode;
    int rightTouchMode;
    /**
     * 0 means no edge is being dragged; otherwise it holds leftTouchMode or rightTouchMode.
     */
    int dragMode;
    boolean lastMovedLeft;
    private Paint paint;

    public ClipSelectView(Context context) {
        super(context);
        this.strokeWidth = this.dpToPx(2.0F);
        this.cornerRadius = this.dpToPx(5.0F);
        this.selectColor = -1;
        this.touchBarCenterColor = -1;
        this.selectLeftOffset = 0.0F;
        this.selectRightOffset = 0.0F;
        this.touchBarWidth = this.dpToPx(10.0F);
        this.touchBarPadding = this.dpToPx(15.0F);
        this.touchBarCenterHeight = this.dpToPx(10.0F);
        this.touchBarCenterWidth = this.dpToPx(2.0F);
        this.touchBarMargin = this.dpToPx(2.0F);
        this.minPercent = 0.2F;
        this.progress = 0.0F;
        this.leftTouchMode = 1;
        this.rightTouchMode = 2;
        this.dragMode = 0;
        this.lastMovedLeft = false;
        this.setWillNotDraw(false);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    private void notifySelectionChanged() {
    }

    private float dpToPx(float dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is converted with the screen density.
        return TypedValue.applyDimension(1, dp, this.getResources().getDisplayMetrics());
    }

    public RectF getAllRect() {
        return this.allRect;
    }

    public RectF getSelectRect() {
        return this.selectRect;
    }

    public float getTouchBarWidth() {
        return this.touchBarWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = (float)this.getWidth();
        float h = (float)this.getHeight();
        this.allRect.set((float)this.leftPadding, 0.0F, w - (float)this.rightPadding, h);
        // Selection spans the padded area minus both offsets; with width 1000, no padding and
        // offsets 100 and 200 it runs from 100 to 800.
        this.selectRect.set((float)this.leftPadding + this.selectLeftOffset, 0.0F, w - (float)this.rightPadding - this.selectRightOffset, h);
        this.leftTouchRect.set(this.selectRect.left - this.touchBarPadding, 0.0F, this.selectRect.left + this.touchBarWidth + this.touchBarPadding, h);
        this.rightTouchRect.set(this.selectRect.right - this.touchBarPadding - this.touchBarWidth, 0.0F, this.selectRect.right + this.touchBarPadding, h);
        canvas.save();
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.mainColor);
        this.paint.setStrokeWidth(this.strokeWidth);
        // A stroke is centred on its path, so insetting the frame by half the stroke width keeps
        // its outer edge on the selection edge.
        float winSize = this.strokeWidth / 2.0F;
        float left = (float)this.leftPadding + winSize + this.selectLeftOffset;
        float right = w - (float)this.rightPadding - this.selectRightOffset - winSize;
        this.strokeRect.left = left;
        this.strokeRect.top = winSize;
        this.strokeRect.right = right;
        this.strokeRect.bottom = h - winSize;
        canvas.drawRoundRect(this.strokeRect, this.cornerRadius, this.cornerRadius, this.paint);
        this.paint.setColor(-1996488960);
        this.paint.setStrokeWidth(this.touchBarWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setColor(this.mainColor);
        // The left bar is a round-capped line; the half-width butt-capped line beside it covers
        // the bar's inner half over the full height, so only the outer side shows rounded ends.
        canvas.drawLine(this.strokeRect.left + this.touchBarWidth / 2.0F, this.touchBarWidth / 2.0F, this.strokeRect.left + this.touchBarWidth / 2.0F, h - this.touchBarWidth / 2.0F, this.paint);
        this.paint.setStrokeWidth(this.touchBarWidth / 2.0F);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawLine(this.strokeRect.left + this.touchBarWidth / 2.0F + this.touchBarWidth / 4.0F, 0.0F, this.strokeRect.left + this.touchBarWidth / 2.0F + this.touchBarWidth / 4.0F, h, this.paint);
        this.paint.setColor(this.touchBarCenterColor);
        this.paint.setStrokeWidth(this.touchBarCenterWidth);
        // Grip mark of touchBarCenterHeight, centred vertically and horizontally within the left
        // bar.
        canvas.drawLine(left + (this.touchBarWidth - this.touchBarCenterWidth) / 2.0F, (h - this.touchBarCenterHeight) / 2.0F, left + (this.touchBarWidth - this.touchBarCenterWidth) / 2.0F, (h - this.touchBarCenterHeight) / 2.0F + this.touchBarCenterHeight, this.paint);
        this.paint.setColor(this.mainColor);
        this.paint.setStrokeWidth(this.touchBarWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        // The right bar mirrors the left, with its squared half facing inward.
        canvas.drawLine(this.strokeRect.right - this.touchBarWidth + this.touchBarWidth / 2.0F, this.touchBarWidth / 2.0F, this.strokeRect.right - this.touchBarWidth + this.touchBarWidth / 2.0F, h - this.touchBarWidth / 2.0F, this.paint);
        this.paint.setStrokeWidth(this.touchBarWidth / 2.0F);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawLine(this.strokeRect.right - this.touchBarWidth + this.touchBarWidth / 4.0F, 0.0F, this.strokeRect.right - this.touchBarWidth + this.touchBarWidth / 4.0F, h, this.paint);
        this.paint.setColor(this.touchBarCenterColor);
        this.paint.setStrokeWidth(this.touchBarCenterWidth);
        canvas.drawLine(right - (this.touchBarWidth - this.touchBarCenterWidth) / 2.0F, (h - this.touchBarCenterHeight) / 2.0F, right - (this.touchBarWidth - this.touchBarCenterWidth) / 2.0F, (h - this.touchBarCenterHeight) / 2.0F + this.touchBarCenterHeight, this.paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            // ACTION_DOWN: the left rectangle is tested first, so where the two overlap on a
            // narrow selection the left edge wins.
            case 0:
                this.lastX = x;
                if (this.leftTouchRect.contains(x, y)) {
                    this.dragMode = this.leftTouchMode;
                } else if (this.rightTouchRect.contains(x, y)) {
                    this.dragMode = this.rightTouchMode;
                } else {
                    this.dragMode = 0;
                }
                break;
            // ACTION_UP ends the drag.
            case 1:
                int releasedMode = this.dragMode;
                this.notifySelectionChanged();
                this.dragMode = 0;
                break;
            case 2:
                float offsetX = x - this.lastX;
                // Minimum width in pixels, e.g. 0.2 of a 1000 px area is 200.
                float maxMinOffset = this.allRect.width() * this.minPercent;
                if (this.dragMode == this.leftTouchMode) {
                    float newLeftOffset = this.selectLeftOffset + offsetX;
                    // Accepts only if the new left stays inside the area and the width stays above
                    // the minimum; with selection 100 to 400, a move of +120 leaves 180 px, under
                    // 200, so it is rejected.
                    if (this.selectRect.left + offsetX > this.allRect.left && this.selectRect.right - this.selectRect.left - offsetX > maxMinOffset) {
                        this.selectLeftOffset = newLeftOffset;
                        this.invalidate();
                        this.lastMovedLeft = true;
                        this.notifySelectionChanged();
                    }
                } else if (this.dragMode == this.rightTouchMode) {
                    // Moving the finger right shrinks the right offset, hence the subtraction.
                    float newRightOffset = this.selectRightOffset - offsetX;
                    if (this.selectRect.right + offsetX < this.allRect.right && this.selectRect.right + offsetX - this.selectRect.left > maxMinOffset) {
                        this.selectRightOffset = newRightOffset;
                        this.lastMovedLeft = false;
                        this.invalidate();
                        this.notifySelectionChanged();
                    }
                }

                // Updated even when a move is rejected, so the edge then stays put and does not
                // jump to catch up with the finger.
                this.lastX = x;
                break;
            // ACTION_CANCEL ends the drag like ACTION_UP.
            case 3:
                int cancelledMode = this.dragMode;
                this.notifySelectionChanged();
                this.dragMode = 0;
                break;
        }

        // Events are consumed only while an edge is being dragged; after up or cancel dragMode is
        // 0, so those events go to the View default.
        return this.dragMode != 0 ? true : super.onTouchEvent(event);
    }

    /**
     * No invalidate here; the new padding applies on the next draw.
     */
    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setListener(ClipSelectView.ClipSelectListener listener) {
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
        this.invalidate();
    }

    /**
     * Checked only on later moves; a selection already below the new minimum is not resized.
     */
    public void setMinPercent(float minPercent) {
        this.minPercent = minPercent;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.invalidate();
    }

    public void setTouchBarCenterColor(int touchBarCenterColor) {
        this.touchBarCenterColor = touchBarCenterColor;
        this.invalidate();
    }

    public void setTouchBarCenterHeight(float touchBarCenterHeight) {
        this.touchBarCenterHeight = touchBarCenterHeight;
    }

    public void setTouchBarCenterWidth(float touchBarCenterWidth) {
        this.touchBarCenterWidth = touchBarCenterWidth;
    }

    /**
     * Also sets the stroke width of the bars and the size of the touch rectangles from the next
     * draw on.
     */
    public void setTouchBarWidth(float touchBarWidth) {
        this.touchBarWidth = touchBarWidth;
    }

    public interface ClipSelectListener {
    }
}
