package app.hostapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The host's JPEG encoder.
 */
public interface JpegApi {
    /**
     * Encodes the bitmap as JPEG at quality 0-100 and returns the bytes, or null when it cannot
     * be encoded. With recycle set the bitmap is recycled after encoding.
     */
    default byte[] compressJpeg(Bitmap bitmap, int quality, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        if (recycle) {
            bitmap.recycle();
        }
        return ok ? out.toByteArray() : null;
    }

    /**
     * Same as compressJpeg with the quality given as a fraction 0-1.
     */
    default byte[] compress(Bitmap bitmap, float quality, boolean recycle) {
        return compressJpeg(bitmap, Math.round(quality * 100), recycle);
    }
}
