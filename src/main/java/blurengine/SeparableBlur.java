package blurengine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared work of the blurs in this package: a symmetric 1-D weight kernel applied along rows and
 * then along columns of the bitmap's ARGB pixels, edges clamped, alpha blurred with the colours.
 */
final class SeparableBlur {

    private SeparableBlur() {
    }

    /** Radius clamped to 1.., passes clamped to 1..3, as the other CPU blurs of the app do. */
    static int clampRadius(int radius) {
        return radius < 1 ? 1 : radius;
    }

    static int clampPasses(int passes) {
        return passes < 1 ? 1 : (passes > 3 ? 3 : passes);
    }

    static Bitmap target(Bitmap original, boolean inPlace) {
        return inPlace ? original : original.copy(original.getConfig(), true);
    }

    /**
     * Runs {@code passes} rounds of the kernel (weights for offsets -r..r, any scale) over the
     * image, splitting rows (then columns) between {@code threads} workers.
     */
    static Bitmap apply(Bitmap image, float[] kernel, int passes, int threads) {
        final int w = image.getWidth();
        final int h = image.getHeight();
        final int[] pixels = new int[w * h];
        final int[] buffer = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        float sum = 0f;
        for (float k : kernel) {
            sum += k;
        }
        final float[] norm = new float[kernel.length];
        for (int i = 0; i < kernel.length; i++) {
            norm[i] = kernel[i] / sum;
        }
        ExecutorService pool = threads > 1 ? Executors.newFixedThreadPool(threads) : null;
        try {
            for (int p = 0; p < passes; p++) {
                // rows: pixels -> buffer; columns: buffer -> pixels
                run(pool, threads, h, (from, to) -> {
                    for (int y = from; y < to; y++) {
                        convolve(pixels, buffer, y * w, 1, w, norm);
                    }
                });
                run(pool, threads, w, (from, to) -> {
                    for (int x = from; x < to; x++) {
                        convolve(buffer, pixels, x, w, h, norm);
                    }
                });
            }
        } finally {
            if (pool != null) {
                pool.shutdown();
            }
        }
        image.setPixels(pixels, 0, w, 0, 0, w, h);
        return image;
    }

    private interface Range {
        void run(int from, int to);
    }

    private static void run(ExecutorService pool, int threads, int count, Range range) {
        if (pool == null || count < threads * 2) {
            range.run(0, count);
            return;
        }
        int step = (count + threads - 1) / threads;
        List<Future<?>> futures = new ArrayList<>();
        for (int from = 0; from < count; from += step) {
            final int start = from;
            final int end = Math.min(count, from + step);
            futures.add(pool.submit(() -> range.run(start, end)));
        }
        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One line of {@code length} pixels starting at {@code start}, {@code stride} apart. */
    private static void convolve(int[] in, int[] out, int start, int stride, int length, float[] kernel) {
        int r = kernel.length / 2;
        for (int i = 0; i < length; i++) {
            float a = 0f, red = 0f, g = 0f, b = 0f;
            for (int k = -r; k <= r; k++) {
                int j = i + k;
                j = j < 0 ? 0 : (j >= length ? length - 1 : j);
                int pixel = in[start + j * stride];
                float wgt = kernel[k + r];
                a += wgt * (pixel >>> 24);
                red += wgt * ((pixel >> 16) & 0xff);
                g += wgt * ((pixel >> 8) & 0xff);
                b += wgt * (pixel & 0xff);
            }
            out[start + i * stride] = (clamp(a) << 24) | (clamp(red) << 16) | (clamp(g) << 8) | clamp(b);
        }
    }

    private static int clamp(float v) {
        int i = Math.round(v);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }

    /** Equal weights over -r..r. */
    static float[] box(int radius) {
        float[] k = new float[radius * 2 + 1];
        java.util.Arrays.fill(k, 1f);
        return k;
    }

    /** Triangular weights r+1-|i| over -r..r, the weighting of a stack blur. */
    static float[] tent(int radius) {
        float[] k = new float[radius * 2 + 1];
        for (int i = -radius; i <= radius; i++) {
            k[i + radius] = radius + 1 - Math.abs(i);
        }
        return k;
    }

    /** Gaussian weights with sigma = radius / 3 (at least 0.5), cut at the radius. */
    static float[] gaussian(int radius) {
        float sigma = Math.max(0.5f, radius / 3f);
        float[] k = new float[radius * 2 + 1];
        for (int i = -radius; i <= radius; i++) {
            k[i + radius] = (float) Math.exp(-(i * i) / (2f * sigma * sigma));
        }
        return k;
    }
}
