package com.alrivik.ui.widget.webprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin page-load bar of a title bar: shown while a page loads; complete() fills it and hides it shortly after.
 */
public class ProgressBar extends View {
    private static final long HIDE_DELAY_MS = 300;

    private final Paint paint = new Paint();
    private float progress;

    public ProgressBar(Context context) {
        super(context);
        paint.setColor(0xFF2E7CF6);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            progress = 0f;
        }
        setVisibility(visible ? VISIBLE : GONE);
        invalidate();
    }

    public void complete() {
        progress = 1f;
        invalidate();
        postDelayed(() -> setVisible(false), HIDE_DELAY_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
