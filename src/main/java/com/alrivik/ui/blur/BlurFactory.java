/*
 * Downscales a bitmap and then blurs the smaller copy in place with the engine chosen by the
 * config, returning that copy or the untouched source if blurring fails. The Canvas, Paint, both
 * Rects and the 1x1 bitmap are static, so every call reuses the same objects, and DEFAULT_CONFIG
 * is used when no config is passed.
 */
package com.alrivik.ui.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.uc.util.BitmapFactoryUtils;

import tn1.BoxBlur;
import blurengine.FastBoxBlur;
import tn1.GaussianBlur;
import blurengine.LinearGaussianBlur;
import tn1.StackBlur;
import blurengine.StackBlurMultiThread;
import blurengine.StackBoxBlur;

public class BlurFactory {
    private static Canvas canvas = new Canvas();
    private static Paint paint = new Paint();
    /**
     * Placeholder target the shared canvas is pointed back to after each draw.
     */
    private static Bitmap bitmap = BitmapFactoryUtils.createBitmap(1, 1, Bitmap.Config.RGB_565);
    public static final BlurConfig DEFAULT_CONFIG = new BlurConfig();
    private static Rect srcRect = new Rect();
    private static Rect dstRect = new Rect();

    static {
        DEFAULT_CONFIG.blur = Blur.STACK_BOX_BLUR;
        // A scale of 12 means each side of the source is divided by 12 before blurring.
        DEFAULT_CONFIG.scale = 12;
        DEFAULT_CONFIG.radius = 3;
        DEFAULT_CONFIG.iterations = 2;
    }

    public static class BlurConfig {
        public Blur blur;
        public float scale;
        public float radius;
        public int iterations;
    }

    public static enum Blur {
        RS_GAUSSIAN_BLUR,
        STACK_BLUR,
        BOX_BLUR,
        FAST_BLUR_BOX,
        LINEAR_GAUSSIAN_BLUR,
        STACK_BOX_BLUR,
        FAST_GAUSSIAN_BLUR,
        STACK_BLUR_MT
    }

    public static Bitmap blur(Bitmap src, Bitmap dstBitmap, BlurConfig config) {
        if (config == null) {
            config = DEFAULT_CONFIG;
        }
        srcRect.set(0, 0, src.getWidth(), src.getHeight());
        // Sizes are divided by scale and truncated: a 1080x1920 source with scale 12 gives 90x160.
        dstRect.set(0, 0, (int) (src.getWidth() / config.scale), (int) (src.getHeight() / config.scale));
        // A source too small for the scale, such as 10x10 with scale 12, would give 0 and is kept
        // at full size instead.
        if (dstRect.width() == 0 || dstRect.height() == 0) {
            dstRect.set(0, 0, src.getWidth(), src.getHeight());
        }
        // A caller's bitmap is reused only if it is not recycled and already has exactly the
        // target size; otherwise a new ARGB_8888 bitmap is created.
        if (dstBitmap == null || dstBitmap.isRecycled() || dstBitmap.getWidth() != dstRect.width() || dstBitmap.getHeight() != dstRect.height()) {
            dstBitmap = BitmapFactoryUtils.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        }
        if (dstBitmap != null) {
            canvas.setBitmap(dstBitmap);
            canvas.drawBitmap(src, srcRect, dstRect, paint);
            // Pointing the canvas back at the placeholder keeps the shared canvas from holding
            // dstBitmap between calls.
            canvas.setBitmap(bitmap);
        }
        if (dstBitmap != null) {
            try {
                switch (config.blur) {
                    case BOX_BLUR:
                        // The radius is truncated to an int, so 3.7 blurs with radius 3.
                        BoxBlur.blur(dstBitmap, (int) config.radius, config.iterations, true);
                        break;
                    case STACK_BLUR:
                        StackBlur.blur(dstBitmap, (int) config.radius, config.iterations, true);
                        break;
                    case FAST_BLUR_BOX:
                        FastBoxBlur.blur(dstBitmap, (int) config.radius, config.iterations, true);
                        break;
                    case LINEAR_GAUSSIAN_BLUR:
                        LinearGaussianBlur.blur(dstBitmap, (int) config.radius, config.iterations, true);
                        break;
                    case STACK_BOX_BLUR:
                        StackBoxBlur.blur(dstBitmap, (int) config.radius, config.iterations, true);
                        break;
                    case FAST_GAUSSIAN_BLUR:
                        GaussianBlur.blur(dstBitmap, (int) config.radius, config.iterations, true);
                        break;
                    case STACK_BLUR_MT:
                        StackBlurMultiThread.blur(dstBitmap, (int) config.radius, config.iterations, true);
                        break;
                    // RS_GAUSSIAN_BLUR has no case, so that choice returns the downscaled bitmap
                    // without blurring.
                    default:
                        break;
                }
            } catch (Exception e) {
                return src;
            }
        } else {
            return src;
        }
        return dstBitmap;
    }
}
