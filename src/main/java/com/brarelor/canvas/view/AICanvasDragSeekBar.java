/*
 * A horizontal drag bar drawn as a rounded white rectangle from the left edge, whose width between
 * minWidth and maxWidth is its value. Dragging near its right end resizes it, and lifting the
 * finger reports the position within the range as progress from 0 to 1. setProgress takes a value
 * from 0 to 100 instead.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AICanvasDragSeekBar extends View {

    private Paint paint;
    private RectF rectF;

    private float cornerRadius = DimenUtil.dpToPx(8f);
    private float minWidth = DimenUtil.dpToPx(36f);
    /**
     * Replaced in init by a value based on the screen width.
     */
    private float maxWidth = ResourceUtil.convertDipToPixels(217f);
    private float currentWidth = DimenUtil.dpToPx(36f);
    private float height = DimenUtil.dpToPx(36f);

    private float touchX;

    private boolean isDragging = false;

    public interface OnProgressListener {
        void onProgressUp(float progress);
    }

    private OnProgressListener mListener;

    public AICanvasDragSeekBar(Context context) {
        super(context);
        init();
    }

    public AICanvasDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The range depends on the screen: if dpToPx scales by density 3 on a 1080 px screen,
        // maxWidth = 1080 − 540 = 540 and minWidth = 108, so the starting width is 108 + 432 × 0.3
        // = 237.6.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        maxWidth = width - DimenUtil.dpToPx(180f);
        //初始30%
        currentWidth = minWidth + (maxWidth - minWidth) * 0.3f;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtil.getColor("OnPage_Bg_White1"));
        rectF = new RectF();
    }

    public float getProgress() {
        return (currentWidth - minWidth) * 1f / ((maxWidth - minWidth) * 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rectF.left = 0;
        rectF.top = (getHeight() - height) / 2;
        rectF.right = currentWidth;
        rectF.bottom = rectF.top + height;

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                // A drag starts only when the touch lands within 100 px of the bar's right end.
                // DOWN is consumed regardless, so MOVE and UP still arrive.
                if (Math.abs(touchX - currentWidth) < 100) {
                    isDragging = true;
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    float x = event.getX();
                    // The bar's width follows the finger's x position, clamped to the range.
                    currentWidth = Math.max(minWidth, Math.min(maxWidth, x));
                    invalidate();
                }

                return true;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                return true;
            // A plain tap also reports progress here, while CANCEL ends a drag without reporting.
            case MotionEvent.ACTION_UP:
                isDragging = false;
                if (mListener != null) {
                    mListener.onProgressUp(getProgress());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    /**
     * Values outside 0 to 100 are clamped first; progress 50 then sets the width halfway between
     * minWidth and maxWidth. The listener is not notified.
     */
    public void setProgress(int progress){
        progress = Math.max(0,Math.min(100,progress));
        currentWidth = minWidth + (maxWidth - minWidth) * progress / 100f;
        invalidate();
    }
}
