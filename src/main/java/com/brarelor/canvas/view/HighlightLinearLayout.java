package com.brarelor.canvas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children get a sweeping highlight once start() is called.
 */
public class HighlightLinearLayout extends LinearLayout implements AnimHolder {
    private final HighlightAnimHolder mHighlightAnimHolder = new HighlightAnimHolder();

    public HighlightLinearLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void start() {
        mHighlightAnimHolder.start(this);
    }

    public void stop() {
        mHighlightAnimHolder.stop();
        invalidate();
    }

    @Override
    public HighlightAnimHolder getHighlightAnimHolder() {
        return mHighlightAnimHolder;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mHighlightAnimHolder.isRunning()) {
            super.dispatchDraw(canvas);
            return;
        }
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        mHighlightAnimHolder.draw(canvas, getWidth(), getHeight());
        canvas.restoreToCount(count);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHighlightAnimHolder.stop();
        super.onDetachedFromWindow();
    }
}
