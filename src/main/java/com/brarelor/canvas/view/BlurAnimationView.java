/*
 * Paints an animated soft color field. The view picks ten random pixels of a source bitmap and
 * colors every pixel by a distance-weighted average of their colors, drawn into an offscreen
 * bitmap. Sampling happens once in the constructor. onSizeChanged creates that bitmap at the
 * view's size and fills it, and onDraw draws it. startAnimation moves each sample point by its own
 * velocity on every update, bounces points off the view edges, then recomputes the whole bitmap
 * and invalidates. The animator repeats until the view is detached.
 */
package com.brarelor.canvas.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlurAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private ValueAnimator animator;
    private final List<ColorPoint> colorPoints = new ArrayList<>();
    private final int sampleCount = 10; // 生成多少个颜色点

    public BlurAnimationView(Context context, Bitmap sourceBitmap) {
        super(context);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        initializeColorPoints(sourceBitmap);
    }

    /**
     * The source bitmap is read only here and is not kept.
     */
    private void initializeColorPoints(Bitmap sourceBitmap) {
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        Random random = new Random();
        for (int i = 0; i < sampleCount; i++) {
            float x = random.nextFloat() * bitmapWidth;
            float y = random.nextFloat() * bitmapHeight;
            // The pixel index is clamped to the last row and column, e.g. width 100 gives at most
            // x 99.
            int color = sourceBitmap.getPixel(Math.min((int) x, bitmapWidth - 1), Math.min((int) y, bitmapHeight - 1));
            colorPoints.add(new ColorPoint(x, y, color));
        }
    }

    static class ColorPoint {
        float x, y;
        int color;
        float dx, dy;

        ColorPoint(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
            Random random = new Random();
            // nextFloat is in [0, 1), so 4r - 2 gives a step in [-2, 2) pixels per update on each
            // axis.
            this.dx = random.nextFloat() * 4 - 2; // 运动速度
            this.dy = random.nextFloat() * 4 - 2;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The buffer matches the view size; a zero width or height keeps the old buffer, since
        // createBitmap would throw.
        if (w <= 0 || h <= 0) {
            return;
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        updateBitmap();
    }

    private void updateBitmap() {
        // The black fill is fully overwritten, because the loop below sets every pixel.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK); // 初始背景颜色

        int width = getWidth();
        int height = getHeight();

        // Costs width × height × 10 distance computations per refresh, e.g. 1000 × 1000 gives ten
        // million.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int blurredColor = computeBlurColor(x, y);
                bitmap.setPixel(x, y, blurredColor);
            }
        }
    }

    private int computeBlurColor(float x, float y) {
        float red = 0, green = 0, blue = 0, totalWeight = 0;

        for (ColorPoint point : colorPoints) {
            float dx = x - point.x;
            float dy = y - point.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // The weight falls with distance: 1 at the point, 0.5 one pixel away, about 0.01 at 99
            // pixels.
            float weight = 1f / (1 + distance); //  强化颜色权重

            red += Color.red(point.color) * weight;
            green += Color.green(point.color) * weight;
            blue += Color.blue(point.color) * weight;
            totalWeight += weight;
        }

        // Dividing by totalWeight normalizes the average; the clamps keep each channel within
        // 0..255.
        return Color.rgb(
                Math.min(255, Math.max(0, (int) (red / totalWeight))),
                Math.min(255, Math.max(0, (int) (green / totalWeight))),
                Math.min(255, Math.max(0, (int) (blue / totalWeight)))
        );
    }

    public void startAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        // A 100 ms cycle repeated without end; the animated value is unused, and each update only
        // steps the points.
        animator.setDuration(100);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (ColorPoint point : colorPoints) {
                    point.x += point.dx;
                    point.y += point.dy;
                    // 控制移动范围
                    if (point.x < 0 || point.x > getWidth()) point.dx = point.x < 0 ? Math.abs(point.dx) : -Math.abs(point.dx);
                    if (point.y < 0 || point.y > getHeight()) point.dy = point.y < 0 ? Math.abs(point.dy) : -Math.abs(point.dy);
                }
                updateBitmap();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Stops the endless updates once the view leaves the window.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the bitmap that updateBitmap last filled, at the view's origin.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
