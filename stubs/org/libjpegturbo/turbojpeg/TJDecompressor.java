// Stand-in for libjpeg-turbo's Java binding (not served by any registry): hands JPEG decoding to BitmapFactory.
// decompress() fills a direct buffer with RGBA rows (pitch bytes each) of the image scaled to width x height.
package org.libjpegturbo.turbojpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public class TJDecompressor {
    protected byte[] jpegBuf;
    protected int jpegSize;
    protected int width;
    protected int height;
    protected Bitmap decoded;

    public void setSourceImage(byte[] jpegImage, int imageSize) throws TJException {
        if (jpegImage == null || imageSize <= 0) {
            throw new TJException("invalid JPEG buffer");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegImage, 0, imageSize, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new TJException("could not read JPEG header");
        }
        this.jpegBuf = jpegImage;
        this.jpegSize = imageSize;
        this.width = options.outWidth;
        this.height = options.outHeight;
        this.decoded = null;
    }

    /** A decompressor over an image already decoded (the output of a transform). */
    void setSourceBitmap(Bitmap bitmap) {
        this.decoded = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getJPEGBuf() {
        return jpegBuf;
    }

    protected Bitmap decodeSource() throws TJException {
        if (decoded != null) {
            return decoded;
        }
        Bitmap bitmap = jpegBuf == null ? null : BitmapFactory.decodeByteArray(jpegBuf, 0, jpegSize);
        if (bitmap == null) {
            throw new TJException("could not decode JPEG");
        }
        return bitmap;
    }

    public ByteBuffer decompress(int x, int y, int desiredWidth, int pitch, int desiredHeight, int pixelFormat,
                                 int flags) throws TJException {
        Bitmap bitmap = decodeSource();
        int w = desiredWidth > 0 ? desiredWidth : bitmap.getWidth();
        int h = desiredHeight > 0 ? desiredHeight : bitmap.getHeight();
        Bitmap scaled = (w == bitmap.getWidth() && h == bitmap.getHeight() && bitmap.getConfig() == Bitmap.Config.ARGB_8888)
                ? bitmap : Bitmap.createScaledBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false), w, h, true);
        int rowBytes = pitch > 0 ? pitch : w * TJ.getPixelSize(pixelFormat);
        ByteBuffer out = ByteBuffer.allocateDirect(rowBytes * h);
        if (rowBytes == scaled.getRowBytes()) {
            scaled.copyPixelsToBuffer(out);
        } else {
            ByteBuffer tight = ByteBuffer.allocate(scaled.getRowBytes() * h);
            scaled.copyPixelsToBuffer(tight);
            byte[] row = new byte[Math.min(rowBytes, scaled.getRowBytes())];
            for (int r = 0; r < h; r++) {
                tight.position(r * scaled.getRowBytes());
                tight.get(row);
                out.position(r * rowBytes);
                out.put(row);
            }
        }
        out.rewind();
        return out;
    }

    public static void releaseBuffer(ByteBuffer buffer) {
    }

    /** Frees the decompressor; here it only drops the source data and the decoded image. */
    public void close() throws TJException {
        jpegBuf = null;
        decoded = null;
    }
}
