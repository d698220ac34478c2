// Stand-in for the maker's on-device vision SDK image type (not served by any registry): holds either a Bitmap
// or raw pixel bytes (width, height, row stride, channel count) and turns them back into a Bitmap.
package com.taobao.android.mnncv;

import android.graphics.Bitmap;
import android.graphics.Color;

public class MNNCVImage {

    private final Bitmap bitmap;
    private final byte[] data;
    private final int width;
    private final int height;
    private final int stride;
    private final int channel;
    private boolean noCopyConvert;
    private boolean useOpenCv;

    public MNNCVImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.data = null;
        this.width = bitmap == null ? 0 : bitmap.getWidth();
        this.height = bitmap == null ? 0 : bitmap.getHeight();
        this.stride = 0;
        this.channel = 4;
    }

    /** Pixels as bytes: {@code stride} bytes a row (0 = width * channel), 1 (grey), 3 (RGB) or 4 (RGBA) channels. */
    public MNNCVImage(byte[] data, int width, int height, int stride, int channel) {
        this.bitmap = null;
        this.data = data;
        this.width = width;
        this.height = height;
        this.stride = stride > 0 ? stride : width * channel;
        this.channel = channel;
    }

    /** When set, {@link #toBitmap()} hands back the wrapped bitmap itself instead of a copy. */
    public void setNoCopyConvert(boolean noCopyConvert) {
        this.noCopyConvert = noCopyConvert;
    }

    public void setUseOpenCv(boolean useOpenCv) {
        this.useOpenCv = useOpenCv;
    }

    public Bitmap toBitmap() {
        if (bitmap != null) {
            if (noCopyConvert) {
                return bitmap;
            }
            Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
            return bitmap.copy(config, false);
        }
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * stride;
            for (int x = 0; x < width; x++) {
                int i = row + x * channel;
                int color;
                if (channel == 1) {
                    int g = data[i] & 0xff;
                    color = Color.rgb(g, g, g);
                } else if (channel == 3) {
                    color = Color.rgb(data[i] & 0xff, data[i + 1] & 0xff, data[i + 2] & 0xff);
                } else {
                    color = Color.argb(data[i + 3] & 0xff, data[i] & 0xff, data[i + 1] & 0xff, data[i + 2] & 0xff);
                }
                pixels[y * width + x] = color;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
