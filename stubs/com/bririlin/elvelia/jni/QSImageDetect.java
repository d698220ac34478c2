// Stand-in for the native image helpers of the maker's image library (its JNI part is not part of this program).
package com.bririlin.elvelia.jni;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Pixel helpers for camera frames and bitmaps: RGBA (Bitmap.Config.ARGB_8888 byte order) rows of
 * stride bytes turned into one grey byte per pixel. The frame brightness statistics are native
 * only: calcBrightness gives no reading here.
 */
public class QSImageDetect {

    /**
     * Writes width*height grey bytes (luma of each RGBA pixel) into out. Only ARGB_8888 input is
     * read; false for any other config or too small buffers. The output is never flipped, so
     * flipped[0], when given, is set false.
     */
    public static boolean getPixelData(ByteBuffer data, int width, int height, int stride, byte[] out,
                                       Bitmap.Config config, boolean[] flipped) {
        if (data == null || out == null || width <= 0 || height <= 0 || config != Bitmap.Config.ARGB_8888) {
            return false;
        }
        if (stride < width * 4 || out.length < width * height || data.capacity() < (height - 1) * stride + width * 4) {
            return false;
        }
        for (int y = 0; y < height; y++) {
            int row = y * stride;
            int dst = y * width;
            for (int x = 0; x < width; x++) {
                int p = row + x * 4;
                int r = data.get(p) & 0xFF;
                int g = data.get(p + 1) & 0xFF;
                int b = data.get(p + 2) & 0xFF;
                out[dst + x] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
        }
        if (flipped != null && flipped.length > 0) {
            flipped[0] = false;
        }
        return true;
    }

    /** Same conversion for a bitmap's pixel buffer (rowBytes per row). */
    public static boolean toGrayscale(ByteBuffer data, int width, int height, int rowBytes, byte[] out,
                                      Bitmap.Config config, boolean[] flipped) {
        return getPixelData(data, width, height, rowBytes, out, config, flipped);
    }

    /**
     * Mean, normalized variance and kurtosis of the frame's brightness, computed natively with
     * the given sampling step and parameter. Not available in this stand-in: null (no reading).
     */
    public static float[] calcBrightness(ByteBuffer data, int width, int height, int stride, int step, int param) {
        return null;
    }
}
