/*
 * Paints a gradient that blends colours sampled from a source bitmap and lets the sample points
 * drift, bouncing off the view edges. setImageResource samples pointCount random pixels into
 * noisePoints, then recycles the source. onSizeChanged allocates a view-sized buffer, fills it and
 * starts a repeating animator. Each animator update moves every point, refills the whole buffer
 * pixel by pixel through computeGradientColor and invalidates the view so onDraw blits the buffer.
 * The buffer and the point list are shared between the animator callback and onDraw.
 */
package com.brarelor.canvas.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NoiseGradientView extends View {
    /**
     * View-sized ARGB_8888 buffer, created in onSizeChanged, rewritten by updateBitmap on each
     * frame and drawn by onDraw.
     */
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<NoisePoint> noisePoints = new ArrayList<>();
    /**
     * Number of sampled points; each pixel of every frame costs one distance calculation per
     * point.
     */
    private int pointCount = 10;
    private ValueAnimator animator;

    // 定义一个内部类来存储噪点信息
    static class NoisePoint {
        /**
         * Positions are sampled in source-bitmap pixels but moved and bounced in view pixels, with
         * no scaling between the two.
         */
        float x, y;
        int color;
        float dx, dy; // 移动方向

        NoisePoint(float x, float y, int color, float dx, float dy) {
            this.x = x;
            this.y = y;
            this.color = color;
            this.dx = dx;
            this.dy = dy;
        }
    }

    /**
     * Inverse-distance blend with weight 1/(d+1), so a pixel on top of a point gets weight 1
     * rather than infinity. Example: red (255,0,0) at distance 0 has weight 1, and blue (0,0,255)
     * at distance 3 has weight 0.25, giving r = 255/1.25 = 204 and b = 63.75/1.25 = 51.
     */
    private int computeGradientColor(float x, float y) {
        float totalWeight = 0;
        float rTotal = 0, gTotal = 0, bTotal = 0;

        for (NoisePoint point : noisePoints) {
            float dx = x - point.x;
            float dy = y - point.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);

            float weight = 1 / (distance + 1);
            rTotal += Color.red(point.color) * weight;
            gTotal += Color.green(point.color) * weight;
            bTotal += Color.blue(point.color) * weight;
            totalWeight += weight;
        }

        // With an empty point list, totalWeight is 0, so 0/0 gives NaN, which casts to 0 and
        // leaves the pixel black.
        int r = (int) (rTotal / totalWeight);
        int g = (int) (gTotal / totalWeight);
        int b = (int) (bTotal / totalWeight);

        // 确保颜色值在合法范围内
        r = Math.min(255, Math.max(0, r));
        g = Math.min(255, Math.max(0, g));
        b = Math.min(255, Math.max(0, b));

        return Color.rgb(r, g, b);
    }

    private void init() {
        // 启用硬件层，把视图保存到硬件缓存纹理中，以提高视图绘制性能
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    private void initializeNoisePoints(Bitmap sourceBitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Random random = new Random();
        noisePoints.clear();
        for (int i = 0; i < pointCount; i++) {
            float x = random.nextFloat() * width;
            float y = random.nextFloat() * height;
            // nextFloat() is below 1, but the float product can round up to width or height, so
            // the index is capped to stay inside the bitmap.
            int color = sourceBitmap.getPixel(Math.min((int) x, width - 1), Math.min((int) y, height - 1));
            // Each direction component lies in [-1, 1), which becomes at most 5 px per frame once
            // scaled in the animator.
            float dx = (random.nextFloat() * 2 - 1);
            float dy = (random.nextFloat() * 2 - 1);
            noisePoints.add(new NoisePoint(x, y, color, dx, dy));
        }
    }

    /**
     * The bitmap is recycled right after sampling, so callers must not use it afterwards.
     */
    private void loadImageAndInitialize(Bitmap sourceBitmap) {
        initializeNoisePoints(sourceBitmap);
        sourceBitmap.recycle();
    }

    /**
     * Any earlier animator is cancelled first, so repeated calls never run two update loops at
     * once. The 0 to 1 value is never read; the animator only serves as a frame tick.
     */
    private void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (NoisePoint point : noisePoints) {
                    // Each frame moves a point up to 5 px per axis; the direction flips once it is
                    // outside the view and moving away, so points can overshoot slightly before
                    // turning back.
                    point.x += point.dx * 5;
                    point.y += point.dy * 5;
                    if ((point.x < 0 && point.dx < 0) || (point.x > getWidth() && point.dx > 0)) {
                        point.dx = -point.dx;
                    }
                    if ((point.y < 0 && point.dy < 0) || (point.y > getHeight() && point.dy > 0)) {
                        point.dy = -point.dy;
                    }
                }
                // The buffer must be refilled before invalidate so that the next onDraw shows the
                // moved points.
                updateBitmap();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Loops over getWidth() by getHeight(), which matches the buffer size because onSizeChanged
     * creates it from the same w and h. The cost is width × height × pointCount: for example, 1080
     * × 1920 with 10 points is about 20.7 million distance calculations per frame.
     */
    private void updateBitmap() {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK); // 先填充为黑色
        int width = getWidth();
        int height = getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = computeGradientColor(x, y);
                bitmap.setPixel(x, y, color);
            }
        }
    }

    public NoiseGradientView(Context context) {
        super(context);
        init();
    }

    public NoiseGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoiseGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero-sized layouts are skipped, because Bitmap.createBitmap rejects non-positive
        // dimensions.
        if (w <= 0 || h <= 0) {
            return;
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        updateBitmap();
        startAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the per-frame buffer rebuilds once the view leaves the window.
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setImageResource(Bitmap sourceBitmap) {
        loadImageAndInitialize(sourceBitmap);
        // If the view is not yet attached, the later onSizeChanged fills the buffer and starts the
        // animation instead.
        if (isAttachedToWindow()) {
            updateBitmap();
            startAnimation();
        }
    }

}
