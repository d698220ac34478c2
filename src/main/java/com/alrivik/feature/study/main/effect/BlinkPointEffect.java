/*
 * Fades a bitmap in and out at random spots in a canvas's central band, timed by
 * SystemClock.uptimeMillis on each draw. Progress rises from 0 to 1 as the bitmap fades in. The
 * start time then jumps one cycle ahead, so progress climbs from -1 to 0 as it fades out, and
 * crossing 0 again moves the spot. reset restarts this with a fresh random delay.
 */
package com.alrivik.feature.study.main.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;

import java.util.Random;

/**
 * 随机闪点的功能
 */
public class BlinkPointEffect {

    private final Random random = new Random();

    private Point point;
    private final Paint paint;
    private long startTime = -1;
    private long cycleDuration = 1000;
    private float lastProgress = 0;

    private boolean started = false;

    public BlinkPointEffect(int width,int height, Paint paint) {
        // x lies in [w/8, w/8 + w/8*6) and y in [h/5, h/5 + h/5*2); for example, 800x1000 gives x
        // 100..699 and y 200..599.
        int x = width / 8 + random.nextInt(width / 8 * 6);
        int y = height / 5 + random.nextInt(height / 5 * 2);

        point = new Point(x,y);
        this.paint = paint;
    }

    public void draw(Canvas canvas, Bitmap bitmap) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // 把第一个的动画点做一个延后处理
        if (startTime == -1) {
            startTime = SystemClock.uptimeMillis() + (int) (Math.random() * cycleDuration);
        }


        long now = SystemClock.uptimeMillis();
        //计算时间因子 用于圆点的渐变
        float progress = (float) (now - startTime) / cycleDuration;
        //判断是否进入新的周期
        if (progress >= 0 && lastProgress <= 0) {
            if (!started) {
                // 第一个点延后生成， 因此，需要直接返回，不绘制这个点
                started = true;
                // lastProgress is not updated here, so the next frame re-enters this branch and
                // takes the first visible spot from the canvas size.
                return;
            }
            int x = canvasWidth / 8 + random.nextInt(canvasWidth / 8 * 6);
            int y = canvasHeight / 5 + random.nextInt(canvasHeight / 5 * 2);

            point = new Point(x,y);
        }
        //更新进度
        lastProgress = progress;

        float factor = Math.max(0, Math.min(StrictMath.abs(progress), 1));
        if (factor == 1) {
            startTime = now + cycleDuration;//使粒子间渐变有间隔
        }
        //更新alpha
        if (0 < factor && factor <= 1) {
            paint.setAlpha((int) (255 * factor));
            canvas.drawBitmap(bitmap, point.x, point.y, paint);
        }
    }

    public void reset(){
        startTime = -1;
        started = false;
    }
}
