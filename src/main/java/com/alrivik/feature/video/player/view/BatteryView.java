package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Battery icon of the full-screen status bar: a white outline with a cap on the right, filled
 * from the left by the battery level (0..100).
 */
public class BatteryView extends View {

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mLevel = 100;

    public BatteryView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(Math.max(1f, density));
        mStrokePaint.setColor(Color.WHITE);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
    }

    public void setBatteryLevel(int level) {
        int value = Math.max(0, Math.min(100, level));
        if (value != mLevel) {
            mLevel = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float stroke = mStrokePaint.getStrokeWidth();
        float capWidth = Math.max(stroke * 1.5f, width / 12f);
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getPaddingLeft() + width - capWidth - stroke / 2;
        float bottom = getPaddingTop() + height - stroke / 2;
        float radius = height / 6f;

        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mStrokePaint);

        float capTop = getPaddingTop() + height / 3f;
        float capBottom = getPaddingTop() + height * 2 / 3f;
        mRect.set(right + stroke / 2, capTop, getPaddingLeft() + width, capBottom);
        canvas.drawRect(mRect, mFillPaint);

        float inset = stroke * 1.5f;
        float innerWidth = (right - left) - inset * 2;
        if (innerWidth > 0 && mLevel > 0) {
            mRect.set(left + inset, top + inset, left + inset + innerWidth * mLevel / 100f, bottom - inset);
            canvas.drawRect(mRect, mFillPaint);
        }
    }
}
