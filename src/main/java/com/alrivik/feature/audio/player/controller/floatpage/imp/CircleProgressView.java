/*
 * Draws one stroked arc whose sweep shows progress as a share of a maximum, as a ring around a
 * round control. Callers set stroke width, color, alpha, start angle and max through setters, then
 * push positions with setCurPos, the only setter that asks for a redraw. The arc's square is built
 * from the measured width alone.
 */
package com.alrivik.feature.audio.player.controller.floatpage.imp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View
{
    private static final String TAG = "CircleProgress";

    private Paint mPaint;

    private float mCurPos = 1;//当前位置
    private float mMax = 100;//进度条刻度
    private float mArcWidth = 30;//圆弧宽度
    private int mColor = Color.WHITE;

    private int mAlpha;//圆弧透明度

    private RectF mRectF;
    private float mWidth;
    private int mStartAngle;

    public CircleProgressView(Context context)
    {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mArcWidth);
        mPaint.setColor(mColor);
        mPaint.setAlpha(mAlpha);
        // Insets the square by the stroke width on every side so the stroke stays inside the view;
        // both axes use the width, so a view of another height still gets a square arc.
        mRectF.set(mArcWidth, mArcWidth,
                mWidth - mArcWidth,
                mWidth - mArcWidth);
        // The sweep works out to curPos * 360 / max plus one degree: with max 100 and curPos 50 it
        // is (50 + 0.278) * 3.6 ≈ 181 degrees, and at curPos 0 a one-degree sliver is still drawn.
        canvas.drawArc(mRectF, mStartAngle, (mCurPos + mMax / 360) * 360 / mMax, false, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces any width given through setWidth, so the drawn size follows layout.
        mWidth = getMeasuredWidth();
    }

    public void setArcWidth(float arcWidth)
    {
        this.mArcWidth = arcWidth;
    }

    public void setColor(int color)
    {
        this.mColor = color;
    }

    public void setCurPos(float curPos)
    {
        this.mCurPos = curPos;
        invalidate();
    }

    public void setMax(float max)
    {
        // Does not invalidate; the new scale shows on the next redraw, such as the one setCurPos
        // asks for.
        mMax = max;
    }



    public void setPaintAlpha(int PaintAlpha)
    {
        this.mAlpha = PaintAlpha;
    }

    public void setStartAngle(int startAngle)
    {
        this.mStartAngle = startAngle;
    }

    public void setWidth(float width){
        mWidth = width;
    }
}
