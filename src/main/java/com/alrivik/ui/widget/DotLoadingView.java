package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three dots lighting up one after another while something is loading. */
public class DotLoadingView extends View {

    private static final int DOT_COUNT = 3;
    private static final long STEP_MS = 300L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mDotGap;
    private int mActiveDot;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            mActiveDot = (mActiveDot + 1) % DOT_COUNT;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public DotLoadingView(Context context) {
        this(context, null);
    }

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDotRadius = 3 * density;
        mDotGap = 6 * density;
        mPaint.setColor(0xFF999999);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(DOT_COUNT * mDotRadius * 2 + (DOT_COUNT - 1) * mDotGap);
        int height = (int) Math.ceil(mDotRadius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mStep);
        postDelayed(mStep, STEP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int baseAlpha = mPaint.getAlpha();
        float cy = getHeight() / 2f;
        float totalWidth = DOT_COUNT * mDotRadius * 2 + (DOT_COUNT - 1) * mDotGap;
        float x = (getWidth() - totalWidth) / 2f + mDotRadius;
        for (int i = 0; i < DOT_COUNT; i++) {
            mPaint.setAlpha(i == mActiveDot ? baseAlpha : baseAlpha / 3);
            canvas.drawCircle(x, cy, mDotRadius, mPaint);
            x += mDotRadius * 2 + mDotGap;
        }
        mPaint.setAlpha(baseAlpha);
    }
}
