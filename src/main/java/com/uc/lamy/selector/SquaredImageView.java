/*
 * Image view kept square by copying its measured width into its height, which under one theme
 * draws a half-transparent black layer over its content.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.search.spi.ServiceRegistry;

import com.uc.framework.resources.CommentObserver;

public class SquaredImageView extends ImageView {
    private Paint overlayPaint;

    public SquaredImageView(Context context) {
        super(context);
        overlayPaint = new Paint();
        // Color.BLACK is 0xFF000000, so the mask keeps only the top alpha bit, giving black at
        // alpha 128 (about 50%).
        overlayPaint.setColor(Color.BLACK & 0x80000000);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.BLACK & 0x80000000);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The overlay is drawn only when a media handler is registered and the theme type equals
        // 1; it is drawn after super, so it covers the image.
        boolean isNightMode = ServiceRegistry.getInstance().getMediaHandler() != null && 1 == CommentObserver.getInstance().getTheme().getThemeType();
        if (isNightMode) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
