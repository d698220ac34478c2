package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/** Draws a bitmap center-cropped into a rounded rectangle of the view's size. */
public class RoundRectView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mRect = new RectF();
    private final Matrix mMatrix = new Matrix();
    private Bitmap mBitmap;
    private float mRadius;
    private final Paint mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mHasDefaultColor;

    public RoundRectView(Context context) {
        super(context);
    }

    public void setBorderRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    /** Fill drawn as the rounded rect while no bitmap is set. */
    public void setDefaultColor(int color) {
        mColorPaint.setColor(color);
        mHasDefaultColor = true;
        invalidate();
    }

    public void setSrcBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaint.setShader(bitmap == null ? null
                : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            if (mHasDefaultColor && getWidth() > 0 && getHeight() > 0) {
                mRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRoundRect(mRect, mRadius, mRadius, mColorPaint);
            }
            return;
        }
        float scale = Math.max(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                (getHeight() - mBitmap.getHeight() * scale) / 2f);
        mPaint.getShader().setLocalMatrix(mMatrix);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
