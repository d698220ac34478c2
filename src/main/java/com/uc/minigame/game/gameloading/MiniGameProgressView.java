/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-width track and a fill whose
 * width is percent times the view width, with both colors taken from ThemeColors. setPercent
 * accepts only values from 0 to 1 that are not below the current one, so the fill only grows until
 * reset sets it back to zero.
 */
package com.uc.minigame.game.gameloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.util9.DrawableUtil;

import service.ServiceLocator;
import service.ThemeColors;

public class MiniGameProgressView extends View {
    private float percent;
    private float cornerRadius;
    private Paint fillPaint = new Paint();
    private Paint trackPaint;
    private RectF progressRect;
    private RectF trackRect;

    public MiniGameProgressView(Context context) {
        super(context);
        fillPaint.setColor(ServiceLocator.get(ThemeColors.class).getFillColor());
        fillPaint.setStyle(Paint.Style.FILL);
        trackPaint = new Paint();
        trackPaint.setColor(ServiceLocator.get(ThemeColors.class).getTrackColor());
        trackPaint.setStyle(Paint.Style.FILL);
        progressRect = new RectF();
        progressRect.left = 0;
        progressRect.top = 0;
        trackRect = new RectF();
        trackRect.left = 0;
        trackRect.top = 0;
        // A 2dp radius is half of the 4dp height the loading widget gives the bar, so both ends
        // draw as full semicircles.
        cornerRadius = DrawableUtil.dpToPx(2.0f);
    }

    /**
     * Resets the stored value and requests a redraw so the old fill is cleared.
     */
    public void reset() {
        percent = 0.0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Both rectangles are refreshed on every draw, so a size change takes effect without a
        // separate callback. The fill's right edge is overwritten just below.
        trackRect.right = progressRect.right = width;
        trackRect.bottom = progressRect.bottom = height;
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        // For example, a percent of 0.5 on a 186px-wide view puts the fill's right edge at 93px.
        progressRect.right = percent * width;
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, fillPaint);
    }

    public void setPercent(float percent) {
        // Rejects values out of range and values that would move backwards. For example, 0.4
        // arriving after 0.5 is ignored.
        if (percent < 0 || percent > 1.0 || percent < this.percent) {
            return;
        }
        this.percent = percent;
        invalidate();
    }

}
