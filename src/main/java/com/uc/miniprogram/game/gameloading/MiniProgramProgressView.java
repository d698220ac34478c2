/*
 * Draws a horizontal bar: a rounded track in the theme's track colour spans the whole view, and
 * over it a rounded fill starts at the left edge, its width the stored fraction of the view width.
 * setPercent accepts only increases within 0 to 1 and triggers a redraw, while reset returns the
 * fraction to zero.
 */
package com.uc.miniprogram.game.gameloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.miniprogram.DrawableUtils;

import service.ThemeColors;
import service.ServiceLocator;

/**
 * 加载进度条
 */
public class MiniProgramProgressView extends View {

    private Paint progressPaint = new Paint();
    private Paint trackPaint;
    private float progress;
    private RectF progressRect;
    private RectF trackRect;
    private float cornerRadius;

    public MiniProgramProgressView(Context context) {
        super(context);
        progressPaint.setColor((ServiceLocator.get(ThemeColors.class)).getProgressColor());
        progressPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint();
        trackPaint.setColor((ServiceLocator.get(ThemeColors.class)).getTrackColor());
        trackPaint.setStyle(Paint.Style.FILL);

        progressRect = new RectF();
        progressRect.left = 0;
        progressRect.top = 0;

        trackRect = new RectF();
        trackRect.left = 0;
        trackRect.top = 0;
        cornerRadius = DrawableUtils.dpToPx(2);
    }

    public void reset() {
        // Without this, setPercent would reject any value below the previous load's progress.
        progress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        float right = width;
        float bottom = height;
        trackRect.right = right;
        trackRect.bottom = bottom;

        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

        progressRect.bottom = bottom;
        // With the 62 dp width used by the loading widget and a fraction of 0.25, the fill ends at
        // 15.5 dp from the left.
        progressRect.right = right * progress;
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
    }

    /**
     * 设置进度条
     *
     * @param percent 进度百分比 0 <= percent <= 1
     */
    public void setPercent(float percent) {
        // Out-of-range values and any drop below the current fraction are ignored, so the bar
        // never moves backwards until reset.
        if (percent < 0 || percent > 1 || percent < progress) {
            return;
        }

        progress = percent;
        invalidate();
    }

}
