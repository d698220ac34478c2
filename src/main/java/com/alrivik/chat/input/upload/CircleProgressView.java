/*
 * Draws a circular progress indicator as two stroked arcs on one square inset by the stroke width:
 * a full ring in one colour, then over it a partial arc in a second colour whose sweep follows
 * curPos against max. The square's side is the measured width, so the height is taken to equal the
 * width. Only setCurPos triggers a redraw; the other setters take effect on the next invalidation.
 */
package com.alrivik.chat.input.upload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    /**
     * curPos and max share a unit, and the drawn fraction is curPos / max, so max must be
     * non-zero.
     */
    private float curPos = 1.0f, max = 100.0f;
    private Paint paint = new Paint();
    private RectF rect;

    private int startAngle;
    private float width;
    private float arcWidth = 30;
    private int bgCircleColor = Color.WHITE;
    private int color = 0x99FFFFFF;
    private int paintAlpha;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);//抗锯齿
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(arcWidth);
        paint.setColor(color);
        // The stroke is centred on the rect edge, so insetting by arcWidth keeps the whole stroke
        // inside the view; e.g. width 200 and arcWidth 30 give (30, 30, 170, 170).
        rect.set(arcWidth, arcWidth, width - arcWidth, width - arcWidth);
        // The sweep simplifies to 360 + 1 = 361 degrees, a closed ring for any non-zero max.
        canvas.drawArc(rect, startAngle, ((max + max / 360) * 360) / max, false, paint);

        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(arcWidth);
        paint.setColor(bgCircleColor);
        // Applied after setColor, so it replaces the alpha of bgCircleColor; the ring's setColor
        // on the next draw resets the alpha again.
        paint.setAlpha(paintAlpha);
        rect.set(arcWidth, arcWidth, width - arcWidth, width - arcWidth);
        // Sweep is curPos * 360 / max + 1 degrees; with max 100 and curPos 50 that is 181.
        canvas.drawArc(rect, startAngle, ((curPos + max / 360) * 360) / max, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for onDraw; it replaces any value passed to setWidth.
        width = getMeasuredWidth();
    }

    public void setArcWidth(float arcWidth) {
        this.arcWidth = arcWidth;
    }

    public void setBgCircleColor(int bgCircleColor) {
        this.bgCircleColor = bgCircleColor;
    }

    public void setColor(int bgCircleColor) {
        this.bgCircleColor = bgCircleColor;
    }

    public void setCurPos(float curPos) {
        this.curPos = curPos;
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setPaintAlpha(int paintAlpha) {
        this.paintAlpha = paintAlpha;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
