// Stand-in for libjpeg-turbo's Java binding (not served by any registry): hands JPEG compression to
// Bitmap.compress. getCompressedSize() is -101 for a bitmap config it cannot take.
package org.libjpegturbo.turbojpeg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class TJCompressor {
    private Bitmap source;
    private int x;
    private int y;
    private int width;
    private int height;
    private int subsamp = TJ.SAMP_420;
    private int quality = 90;
    private int compressedSize;

    public void setSourceImage(Bitmap bitmap, int x, int y, int width, int height) {
        this.source = bitmap;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setSubsamp(int subsamp) {
        this.subsamp = subsamp;
    }

    public void setJPEGQuality(int quality) {
        this.quality = Math.max(1, Math.min(100, quality));
    }

    public byte[] compress(int flags) throws TJException {
        if (source == null || source.isRecycled()) {
            throw new TJException("no source image");
        }
        if (source.getConfig() == Bitmap.Config.ALPHA_8) {
            compressedSize = -101;
            return null;
        }
        Bitmap region = (x == 0 && y == 0 && width == source.getWidth() && height == source.getHeight())
                ? source : Bitmap.createBitmap(source, x, y, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = region.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (region != source) {
            region.recycle();
        }
        byte[] bytes = out.toByteArray();
        compressedSize = ok ? bytes.length : 0;
        return ok ? bytes : null;
    }

    public int getCompressedSize() {
        return compressedSize;
    }

    /** Frees the compressor; here it only drops the source bitmap. */
    public void close() throws TJException {
        source = null;
    }
}
