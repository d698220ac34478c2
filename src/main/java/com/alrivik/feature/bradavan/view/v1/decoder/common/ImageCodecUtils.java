/*
 * Helpers for bitmap allocation and decode threading: createBitmap tries a native allocator on
 * older platform releases and falls back to the standard Bitmap factory, and getDecodePool lazily
 * creates one process-wide fixed thread pool for decode work.
 */
package com.alrivik.feature.bradavan.view.v1.decoder.common;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCodecUtils {
    /**
     * volatile so that a pool built inside the lock is fully visible to threads that read the
     * field without taking the lock.
     */
    private static volatile ExecutorService decodePool;

    private static native Bitmap nativeCreateBitmap(int i, int i2, int i3, boolean z);

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean z) throws OutOfMemoryError {
        Bitmap bitmap = null;
        // The native allocator is tried only at API level 23 or below, and not when the release
        // string is N; configs that match no branch keep the same code as ARGB_8888.
        if (Build.VERSION.SDK_INT <= 23 && !"N".equalsIgnoreCase(Build.VERSION.RELEASE)) {
            // config code expected by the native allocator
            int configCode = 6;
            if (!Bitmap.Config.ARGB_8888.equals(config)) {
                if (Bitmap.Config.RGB_565.equals(config)) {
                    configCode = 4;
                } else if (Bitmap.Config.ARGB_4444.equals(config)) {
                    configCode = 5;
                } else if (Bitmap.Config.ALPHA_8.equals(config)) {
                    configCode = 2;
                }
            }
            bitmap = nativeCreateBitmap(width, height, configCode, z);
        }
        // A null from the native call, or skipping that call, ends in Bitmap.createBitmap, which
        // can throw OutOfMemoryError.
        return bitmap == null ? Bitmap.createBitmap(width, height, config) : bitmap;
    }

    public static ExecutorService getDecodePool() {
        if (decodePool == null) {
            synchronized (ImageCodecUtils.class) {
                if (decodePool == null) {
                    // Sized to the processor count at first use and never shut down here.
                    decodePool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
                }
            }
        }
        return decodePool;
    }
}
