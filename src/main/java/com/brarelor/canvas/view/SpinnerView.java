/*
 * Shows one image fitted into a square of fixedSizeDp pixels and spins it one full turn per
 * second. start() fetches the drawable, copies its bitmap, scales the copy and starts the
 * animator. Each animator update stores the angle and invalidates the view, and onDraw rotates the
 * bitmap around the view centre. onMeasure sizes the view to the scaled bitmap once one exists.
 */
package com.brarelor.canvas.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * 加载动画
 *
 */
public class SpinnerView extends View {

    private float rotation = 0f;
    private Bitmap spinnerBitmap; // 缩放后的 Bitmap
    private ValueAnimator animator;
    private final Matrix matrix = new Matrix();

    /**
     * Target edge length for scaleBitmap; the bitmap's longer side is scaled to this.
     */
    private int fixedSizeDp = DimenUtil.dpToPx(20.0F); // 你可以修改这个值来指定固定大小

    public SpinnerView(Context context) {
        super(context);
    }

    /**
     * The source is recycled once the scaled copy exists, unless it is itself the scaled result,
     * so it must not be used afterwards.
     */
    private void loadImageAndScale(Bitmap sourceBitmap) {
        spinnerBitmap = scaleBitmap(sourceBitmap);
        if (spinnerBitmap != sourceBitmap) {
            sourceBitmap.recycle();
        }
    }

    /**
     * Fits within the square while keeping the aspect ratio. Example: for a 40×20 source and a
     * target of 20, scale = min(0.5, 1.0) = 0.5, which gives 20×10.
     */
    private Bitmap scaleBitmap(Bitmap sourceBitmap) {
        int originalWidth = sourceBitmap.getWidth();
        int originalHeight = sourceBitmap.getHeight();

        // 计算缩放比例，保持宽高比
        float scale = Math.min((float) fixedSizeDp / originalWidth, (float) fixedSizeDp / originalHeight);
        int newWidth = Math.round(originalWidth * scale);
        int newHeight = Math.round(originalHeight * scale);

        return Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
    }

    private void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(null); // 设置为线性插值器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Angle in degrees, from 0 to 360, read again by onDraw.
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (spinnerBitmap != null) {
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;

            matrix.reset();
            // The pivot is the view centre. Because onMeasure sizes the view to the bitmap, this
            // is also the bitmap centre, so the image spins in place.
            matrix.setRotate(rotation, centerX, centerY);

            canvas.drawBitmap(spinnerBitmap, matrix, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (spinnerBitmap != null) {
            setMeasuredDimension(spinnerBitmap.getWidth(), spinnerBitmap.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Each call loads and scales the drawable and starts a new animator, cancelling an earlier
     * one.
     */
    public void start() {
        BitmapDrawable drawable = (BitmapDrawable) ResourceUtil.getDrawable("brarelor_canvas_spinner.png", "Icon_White", 1.0F);
        // Copying keeps the drawable's own bitmap out of the recycle in loadImageAndScale. The
        // copy also sits in spinnerBitmap for a moment, until the scaled result replaces it.
        Bitmap sourceBitmap = spinnerBitmap = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        loadImageAndScale(sourceBitmap);
        startAnimation();
    }
}
