package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A flat horizontal bar: the left part of the view, progress (0..1) of its width, is filled in one
 * colour; the rest shows whatever is behind the view.
 */
public class ColorProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public ColorProgressBar(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Values outside 0..1 are clamped. */
    public void setProgress(float progress) {
        this.progress = Math.min(1f, Math.max(0f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * progress;
        if (right > 0f) {
            canvas.drawRect(0f, 0f, right, getHeight(), paint);
        }
    }
}
