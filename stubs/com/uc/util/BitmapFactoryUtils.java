// Stand-in for the maker's bitmap helper (com.uc.util, not served by any registry): creates and decodes
// bitmaps with the platform's Bitmap and BitmapFactory, returning null instead of throwing when memory runs
// out. The switches for the maker's native decoder are kept as flags only; decoding always uses the platform.
package com.uc.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public final class BitmapFactoryUtils {
    /** Decode mode callers pass when they have no preference. */
    public static int defaultMode = 0;

    private static boolean sHardwareEnabled;
    private static boolean sReuseEnabled;
    private static boolean sLibraryLoaded;
    private static boolean sNativeEnabled;

    private BitmapFactoryUtils() {
    }

    public static void setHardwareEnabled(boolean enabled) { sHardwareEnabled = enabled; }

    public static void setReuseEnabled(boolean enabled) { sReuseEnabled = enabled; }

    public static void setLibraryLoaded(boolean loaded) { sLibraryLoaded = loaded; }

    public static void setNativeEnabled(boolean enabled) { sNativeEnabled = enabled; }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        if (width <= 0 || height <= 0) return null;
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        if (source == null) return null;
        try {
            return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap createTransformedBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        return createBitmap(source, x, y, width, height, matrix, filter);
    }

    /**
     * Decodes the image file at path. A positive maxWidth/maxHeight subsamples by powers of two until the
     * image fits; exact additionally scales the result to exactly that size.
     */
    public static Bitmap decodeFile(Resources res, int mode, String path, BitmapFactory.Options options,
                                    float maxWidth, float maxHeight, boolean exact) {
        if (path == null) return null;
        try {
            BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
            if (maxWidth > 0 && maxHeight > 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                decodeFile(path, bounds);
                int sample = 1;
                while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                    sample *= 2;
                }
                opts.inSampleSize = sample;
            }
            Bitmap bitmap = decodeFile(path, opts);
            if (bitmap != null && exact && maxWidth > 0 && maxHeight > 0) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) maxWidth, (int) maxHeight, true);
                if (scaled != bitmap) bitmap.recycle();
                bitmap = scaled;
            }
            if (bitmap != null && res != null) {
                bitmap.setDensity(res.getDisplayMetrics().densityDpi);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(Resources res, int mode, String path, BitmapFactory.Options options,
                                      float maxWidth, float maxHeight, boolean exact) {
        return decodeFile(res, mode, path, options, maxWidth, maxHeight, exact);
    }

    public static Bitmap decodeResource(Resources res, int mode, String path, BitmapFactory.Options options,
                                        float maxWidth, float maxHeight, boolean exact) {
        return decodeFile(res, mode, path, options, maxWidth, maxHeight, exact);
    }

    /** Decodes the file through a stream this class opens and closes itself. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
